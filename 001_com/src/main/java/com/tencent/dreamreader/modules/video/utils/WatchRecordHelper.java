/*
 * Connects the player to WatchRecordModel: it reads a saved resume position for a vid, and it
 * saves the current position as a record. Both methods return early on a null player state or an
 * empty vid. The helper never sets a cid on a record, and it looks records up with cid "". A save
 * and a later read for the same vid therefore meet under the key "cid=&vid=<vid>".
 */
package com.tencent.dreamreader.modules.video.utils;

import android.text.TextUtils;

import com.tencent.dreamreader.modules.video.capture.PlayerState;

public class WatchRecordHelper {

    // When set, a position within the last 5 seconds is moved back to 5 seconds before the end
    public static boolean ENABLE_TIME_ADJUSTMENT;

    public static long getWatchRecordStartTime(PlayerState playerState, String vid) {
        if (playerState == null || TextUtils.isEmpty(vid)) {
            return 0;
        }
        KkWatchRecord record = null;
        try {
            record = WatchRecordModel.getInstance().getRecord("", vid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A record whose position is 0 or less counts as no record, so playback starts at 0.
        if (null != record && record.strTime > 0) {
            return record.getStrTime();
        } else {
            return 0;
        }
    }

    public static void saveWatchRecord(boolean isBegin, PlayerState playerState, String vid) {
        if (playerState == null || TextUtils.isEmpty(vid)) {
            return;
        }

        KkWatchRecord watchRecord = new KkWatchRecord();
        watchRecord.setVid(vid);

        // A beginning save stores position 0, which getWatchRecordStartTime reads back as starting
        // from the beginning.
        if (isBegin) {
            watchRecord.setStrTime(0);
        } else {
            // The value from getPlayState is compared as a status code. Statuses 3 and 2 save
            // nothing.
            int playStatus = playerState.getPlayState();
            if (playStatus == 3 || playStatus == 2) {
                return;
            }
            // In states 6 and 5 nothing is recorded while the position is still 0
            if ((playStatus == 6 || playStatus == 5)
                    && playerState.getCurrentPosition() == 0) {
                return;
            }

            long strTime = playerState.getCurrentPosition();
            if (ENABLE_TIME_ADJUSTMENT) {
                long duration = playerState.getDuration();
                // Example: with duration 60000 and position 57000, 3000 ms remain, which is within
                // 5000, so 55000 is stored.
                if (duration - playerState.getCurrentPosition() <= 5000) {
                    strTime = duration - 5000;
                } else {
                    strTime = playerState.getCurrentPosition();
                }
            }
            watchRecord.setStrTime(strTime);
        }
        try {
            WatchRecordModel watchRecordModel = WatchRecordModel.getInstance();
            watchRecordModel.saveRecord(watchRecord);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }
}
