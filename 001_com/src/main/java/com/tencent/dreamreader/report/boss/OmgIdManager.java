/*
 * Keeps a singleton around an id SDK from com.tencent.omgid, seeded with the mid, guest id and
 * user id, and caches the omgId/omgBizId pair. The constructor loads the last persisted ids from
 * SystemPrefs, so getters can answer before any SDK result arrives. It also creates the SDK
 * handle, and init must run afterwards to pass the callback and ids. A successful callback updates
 * the cache and SystemPrefs under one lock. SDK parameter errors and init failures are reported as
 * Boss events.
 */
package com.tencent.dreamreader.report.boss;

import android.text.TextUtils;

import com.tencent.dreamreader.SharePreference.SystemPrefs;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.system.Application;
import com.tencent.dreamreader.system.CrashHandler;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.push.utils.PropertiesSafeWrapper;
import com.tencent.dreamreader.common.Utils.DeviceInfoUtils;
import com.tencent.omgid.b_2;
import com.tencent.omgid.exception.IllegalParamException;

import java.util.Locale;

public class OmgIdManager {

    /**
     * Guards both cache fields, so a reader never sees one id from a new pair and the other from
     * the old.
     */
    private final Object lock = new Object();
    private Application application;
    private com.tencent.omgid.a_2 omgSdk;

    private String omgIdCache;
    private String omgBizIdCache;

    private static class InstanceHolder {
        private static final OmgIdManager INSTANCE = new OmgIdManager();
    }

    private OmgIdManager() {
        application = Application.getInstance();
        // Either value may be null here, and the getters turn null into "".
        omgIdCache = SystemPrefs.getOmgId();
        omgBizIdCache = SystemPrefs.getOmgBizId();

        com.tencent.omgid.a_2.ʻ(DebugUtils.isDebugMode());

        initOmgId();
    }

    public static OmgIdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static String omgIdValue = "";

    public String getMid() {
        // "-1" is returned only when MidService throws; otherwise its result is returned as is.
        String mid = "-1";
        try {
            mid = com.tencent.mid.api.MidService.getMid(application);
        } catch (Exception e) {
            CrashHandler.reportCrash(e, null);
        }
        return mid;
    }

    private void initOmgId() {
        // Called only from the constructor, so omgSdk is set before init can use it.
        omgSdk = com.tencent.omgid.a_2.ʻ(
                application,
                "YOUR_OMGID_APP_ID",
                getMid(),
                "",
                Boss.getGuestUserId(),
                Boss.getUserId());

        com.tencent.omgid.a_2.ʻ(new com.tencent.omgid.exception.a_2() {
            @Override
            public void ʻ(IllegalParamException e) {
                // Null exceptions are ignored. Others are sent as a boss_omgid_error event and
                // logged.
                if (e == null) return;

                reportIllegalParam(e);
                LogUploader.logError("omg-id-sdk", "IllegalParamException in OmgIdSdk: ", e);
            }
        });
    }

    public void init() {
        // The catch takes any Throwable, including Errors, and turns it into a logged error plus a
        // Boss event that carries the message.
        try {
            omgSdk.ʻ(new b_2() {
                @Override
                public void ʻ(int errorCode, String omgId, String omgBizId) {
                    LogUploader.logDebug("omg-id-sdk", String.format(Locale.CHINA, "OmgIdInitResult: [errorCode = %d, omgId = %s, omgBizId = %s]", errorCode, omgId, omgBizId));
                    // Only error code 0 saves the ids; any other code is logged and leaves the
                    // cache as it was.
                    if (errorCode == 0) {
                        // save omgId and omgBizId
                        saveIds(omgId, omgBizId);
                    }
                }
            });

            com.tencent.omgid.a_2.ʻ(Boss.getGuestUserId());
            com.tencent.omgid.a_2.ʼ(Boss.getUserId());
            com.tencent.omgid.a_2.ʽ(getMid());

        } catch (Throwable throwable) {
            LogUploader.logError("OMGID INIT FAILED", "MSG:" + throwable.getMessage());
            PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
            properties.put("err_msg", throwable.getMessage());
            Boss.trackCustomEvent(Application.getInstance(), "omgid_init_failed ", properties);
        }
    }

    /**
     * The cache skips empty values, but SystemPrefs receives both ids exactly as the callback gave
     * them.
     */
    private void saveIds(String omgId, String omgBizId) {
        synchronized (lock) {
            updateIds(omgId, omgBizId);
            SystemPrefs.setOmgIdAndOmgBizId(omgId, omgBizId);
        }
    }

    public String getOmgId() {
        synchronized (lock) {
            // Returns "" rather than null when no id has been loaded or received.
            return Md5Utils.nullToEmpty(omgIdCache);
        }
    }

    public String getOmgBizId() {
        synchronized (lock) {
            return Md5Utils.nullToEmpty(omgBizIdCache);
        }
    }

    /**
     * An empty or null argument keeps the previous value; updateIds("abc", "") replaces only
     * omgIdCache.
     */
    void updateIds(String omgId, String omgBizId) {
        synchronized (lock) {
            if (!TextUtils.isEmpty(omgId)) {
                omgIdCache = omgId;
            }
            if (!TextUtils.isEmpty(omgBizId)) {
                omgBizIdCache = omgBizId;
            }
        }
    }

    /**
     * Builds the error event from the exception's code and message, with the message null-mapped
     * to "", and adds the device IMEI plus fixed os and pt values.
     */
    private void reportIllegalParam(IllegalParamException e) {
        PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
        properties.put("devid", DeviceInfoUtils.getImei());
        properties.put("err_code", e.getErrorCode());
        properties.put("err_msg", Md5Utils.nullToEmpty(e.getMessage()));
        properties.put("os", "android");
        properties.put("pt", "8");
        Boss.trackCustomEvent(application, "boss_omgid_error", properties);
    }

}
