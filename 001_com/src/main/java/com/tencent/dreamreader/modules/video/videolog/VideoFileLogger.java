/*
 * Appends one formatted line per call to a text file per channel and day under an app storage
 * folder. log drops empty arguments. It always lets warnings ("w") and errors ("e") through, and
 * other levels only while a debug flag in SharedPreferences is on. It then writes either on the
 * caller's thread or in a TaskExecutor job. Outside debug builds the flag switches itself off once
 * more than a day has passed since a stored click timestamp, and all writes go through one static
 * lock.
 */
package com.tencent.dreamreader.modules.video.videolog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.base.AppContext;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.file.FileUtils;
import com.tencent.news.utils.platform.PlatformInfo;
import com.tencent.news.utils.platform.PlatformUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

public class VideoFileLogger {

    private static String logDir = "";
    private static String buildEdition;
    private static String platformTag;
    private static boolean inited = false;
    /**
     * Zero-length array used only as the monitor in writeToFile, so lines from direct callers and
     * executor jobs are written one at a time.
     */
    private static byte[] lock = new byte[0];

    public static void setUploadLogEnabled(boolean enabled) {
        SharedPreferences.Editor editor = Application.getInstance().getSharedPreferences("DEBUG_SP_CONFIG", Context.MODE_PRIVATE).edit();
        editor.putBoolean("uploadlog4video_debug_is_all", enabled);
        editor.commit();
    }

    public static Boolean isUploadLogEnabled() {
        SharedPreferences dreamingPreferences = Application.getInstance().getSharedPreferences("DEBUG_SP_CONFIG", Context.MODE_PRIVATE);
        boolean isEnabled = dreamingPreferences.getBoolean("uploadlog4video_debug_is_all", false);

        if (isEnabled) {
            if (!DebugUtils.isDebug()) {
                long clickTimestamp = getClickTimestamp();
                // The limit is 86,400,000 ms. A timestamp of 0, the default when none was stored,
                // never expires the flag. Once the flag has expired it is written back as false,
                // so later calls skip this check.
                if (clickTimestamp > 0 && System.currentTimeMillis() - clickTimestamp > (1000 * 60 * 60 * 24)) {
                    setUploadLogEnabled(false);
                    return false;
                }
            }
        }
        return isEnabled;
    }

    /**
     * 获取记录的点击时间戳
     */
    private static long getClickTimestamp() {
        SharedPreferences dreamingPreferences = Application.getInstance().getSharedPreferences("DEBUG_SP_CONFIG", Context.MODE_PRIVATE);
        return dreamingPreferences.getLong("sp_key_click_timestamp", 0);
    }

    private static void initPaths() {
        logDir = PlatformUtils.getStoragePath() + "onlinelog4video";
        buildEdition = DebugUtils.isDebug() ? "debugEdition" : "releaseEdition";
        platformTag = PlatformInfo.getPlatformName() + "_android_" + AppContext.getCachedVersionName();
    }

    private static boolean shouldLog(String type) {
        if (isUploadLogEnabled()) {
            return true;
        }
        return "w".equals(type) || "e".equals(type);
    }

    public static void log(final boolean direct, final String type, final String tag, final String format) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(tag) || TextUtils.isEmpty(format)) {
            return;
        }
        if (!shouldLog(type))
        {
            return;
        }
        // direct=true writes synchronously on the calling thread; otherwise the write runs later
        // on the executor, while the checks above used the flag as it was at call time.
        if (direct) {
            writeToFile(type, tag, format);
        } else {
            TaskExecutor.submit(new Job("UploadLog4Video#log2File") {
                @Override
                public void run() {
                    writeToFile(type, tag, format);
                }
            });
        }
    }

    private static void writeToFile(String type, String tag, String format) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(tag) || TextUtils.isEmpty(format)) {
            return;
        }

        if (DebugUtils.isDebug())
        {
            isUploadLogEnabled();
        }

        // The directory, edition and platform strings are rebuilt on every write, before the lock
        // is taken.
        initPaths();

        synchronized (lock) {

            FileWriter fileWriter = null;
            try {
                File file;
                Date date_now = new Date(System.currentTimeMillis());
                String preffix = LogUploader.getDayFormat().format(date_now);
                // One file per channel and day, named <channel>_<day>.txt in the log folder; the
                // day prefix comes from LogUploader's day format, so the first write on a new day
                // starts a new file.
                String fileName = logDir + File.separator + AppContext.getDefaultChannel() + "_" + preffix + ".txt";
                file = new File(fileName);
                if (file.exists()) {
                    fileWriter = new FileWriter(file, true);
                } else {
                    file = FileUtils.createFile(fileName);
                    fileWriter = new FileWriter(file);
                    // Old-file pruning runs only when a new file is created, which is once per day
                    // and channel, passing 3 and the log folder to LogUploader.
                    LogUploader.deleteOldLogFiles(3, logDir);
                }

                String timeStamp = LogUploader.getTimeFormat().format(date_now);

                // Each line reads: time, [thread id]-[platform tag]-[edition]-[type]-[tag], then
                // the message and a CRLF; for example, a warning ends in
                // "-[releaseEdition]-[w]-[Player] message".
                fileWriter.write(new StringBuilder(256)
                        .append(timeStamp).append(" ").append("[").append(Thread.currentThread().getId()).append("]")
                        .append("-[").append(platformTag).append("]-[").append(buildEdition).append("]-[")
                        .append(type).append("]-[").append(tag).append("] ").append(format).append("\r\n")
                        .toString());
            } catch (Exception e) {
                // Failures are printed and swallowed, so a lost log line never reaches the caller.
                e.printStackTrace();
            } finally {
                // Flush and close are tried separately, so a flush failure still leaves the close
                // attempt.
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
