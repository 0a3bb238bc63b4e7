/*
 * Process-wide, in-memory store of watch records, held in an eagerly created singleton. Its
 * constructor picks the user key: the logged-in user id, or the device IMEI when logged out.
 * saveRecord stamps a record and puts it into recordsByKey under a "cid=...&vid=..." key, and
 * getRecord reads it back by the same key. uploadRecords picks out records due for upload, at most
 * once per five minutes unless forced. Access to recordsByKey is synchronized on pendingRecords,
 * which serves as the shared lock.
 */
package com.tencent.dreamreader.modules.video.utils;

import android.text.TextUtils;

import com.tencent.dreamreader.common.Utils.DeviceInfoUtils;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.components.login.module.base.UserProfile;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class WatchRecordModel extends Job {
    private final static WatchRecordModel INSTANCE = new WatchRecordModel();
    private final HashMap<String, KkWatchRecord> pendingRecords = new HashMap<>();
    /**
     * LinkedHashMap keeps insertion order, so uploadRecords walks the records in the order their
     * keys were first saved.
     */
    private final HashMap<String, KkWatchRecord> recordsByKey = new LinkedHashMap<>();
    private long lastUploadTime;
    private String userKey;

    private WatchRecordModel() {
        // Any Throwable raised while reading login state is swallowed, so creating the singleton
        // does not fail on it.
        try {
            loadUserRecords();
        } catch (Throwable e) {
        }
    }

    public static WatchRecordModel getInstance() {
        return INSTANCE;
    }

    private static String buildRecordKey(KkWatchRecord watchRecord) {
        return formatRecordKey(watchRecord.cid, watchRecord.vid);
    }

    /**
     * Nulls become empty text, so formatRecordKey(null, "abc") gives "cid=&vid=abc".
     */
    public static String formatRecordKey(String cid, String vid) {
        cid = cid == null ? "" : cid;
        vid = vid == null ? "" : vid;
        return String.format("cid=%s&vid=%s", cid, vid);
    }

    public void saveRecord(KkWatchRecord record) {
        if (record == null || recordsByKey == null)
            return;
        // uiDate is in seconds since the epoch, not milliseconds. playFrom is set to 3 on every
        // save.
        record.playFrom = 3;
        record.uiDate = (int) (System.currentTimeMillis() / 1000);

        String key = buildRecordKey(record);
        if (pendingRecords != null) {
            synchronized (pendingRecords) {
                // recordId holds the key only while the pending entry is removed. It is then reset
                // to "", and that empty value is what makes uploadRecords collect the record.
                record.recordId = key;
                recordsByKey.put(key, record);
                if (pendingRecords != null)
                    pendingRecords.remove(record.recordId);
                record.recordId = "";
            }
        }

        ArrayList<KkWatchRecord> records = new ArrayList<>(1);
        records.add(record);

        // The upload job has no work to do
        TaskExecutor.submit(new Job("WatchRecordModel#uploadWatchRecord") {
            @Override
            public void run() {
            }
        });
        uploadRecords(false);
    }


    public void uploadRecords(boolean force) {
        if (pendingRecords == null)
            return;
        // Nothing is collected until a user key is known, from the constructor or from setUserId.
        if (TextUtils.isEmpty(userKey))
            return;
        ArrayList<KkWatchRecord> records = new ArrayList<>();
        synchronized (pendingRecords) {
            if (recordsByKey.size() <= 0)
                return;
            // Example: with lastUploadTime at T, a call at T+200000 ms returns because 300000 ms
            // have not yet passed. Passing force skips this check.
            if (!force && (System.currentTimeMillis() - lastUploadTime) <= 5 * 60 * 1000)
                return;

            for (KkWatchRecord value : recordsByKey.values()) {
                if (TextUtils.isEmpty(value.recordId))
                    records.add(value);
            }

            // lastUploadTime moves only when at least one record was collected, so an empty pass
            // does not restart the five-minute window.
            if (records.size() > 0)
                lastUploadTime = System.currentTimeMillis();
        }
    }

    private void loadData() {
        setThreadName("WatchRecordModel#loadData");
        TaskExecutor.submit(this);
    }

    private void loadUserRecords() {
        boolean loginned = LoginManager.LoginBinder.isLogin();
        if (loginned) {
            UserProfile user = ((UserProfile) LoginManager.LoginBinder.getUserInfo());
            if (user != null) {
                setUserId(user.getUserId());
            }
        } else {
            userKey = DeviceInfoUtils.getImei();
            loadData();
        }
    }

    /**
     * An empty id falls back to the IMEI. The key is replaced only when it differs, and loadData
     * runs in every case.
     */
    public void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            if (!userId.equals(userKey)) {
                userKey = userId;
            }
        } else {
            userKey = DeviceInfoUtils.getImei();
        }
        loadData();
    }

    public KkWatchRecord getRecord(String cid, String vid) {
        if (pendingRecords == null)
            return null;
        String formatKey = formatRecordKey(cid, vid);
        synchronized (pendingRecords) {
            return recordsByKey.get(formatKey);
        }
    }

    @Override
    public void run() {
        if (pendingRecords != null) {
            // Loading takes the lock but reads nothing
            synchronized (pendingRecords) {
            }
        }
    }
}
