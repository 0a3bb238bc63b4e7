/*
 * Compresses a list of log files into one zip on a background job, renames it to a timestamped
 * name in the root directory and reports the outcome through CompressCallback. The static
 * lastZipPath is shared by compressLogFile and getCompressedLogFile. It is set only when a
 * callback is given and the rename succeeds; otherwise getCompressedLogFile returns the fixed
 * compressLog.zip path. Each run, whether it has no files, succeeds or throws, ends by deleting
 * device_info.txt from the root directory.
 */
package com.tencent.dreamreader.log;

import android.text.TextUtils;

import com.tencent.common.util.TipsToast;
import com.tencent.storage.FilePaths;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.file.FileUtils;
import com.tencent.news.utils.format.Md5Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogFileUtil {
    private static String lastZipPath;

    public interface CompressCallback {
        void onError();

        void onNoLogs();

        void onSuccess();
    }

    /**
     * maxSize is in megabytes; for example 5 gives a limit of 5 * 1024 * 1024 = 5,242,880 bytes.
     * Going over it only shows a toast in debug builds when isAutoUpload is true, and the archive
     * is still reported as a success.
     */
    public static void compressLogFile(final List<File> files, final CompressCallback resultCallback, final int maxSize, final boolean isAutoUpload) {
        TaskExecutor.postBackground(new Job("LogFileUtil#compressLogFile") {
            public void run() {
                try {
                    String logFilePath = LogFileUtil.getLogDirectory();
                    if (files == null || files.size() <= 0) {
                        if (resultCallback != null) {
                            resultCallback.onNoLogs();
                        }
                    } else if (files != null && files.size() > 0) {
                        // The archive is first written under the fixed name compressLog.zip and is
                        // renamed only further down.
                        File zipFile = FileUtils.zip(files.toArray(new File[0]), new File(logFilePath + "compressLog.zip"), false);
                        if (zipFile.length() > ((long) ((maxSize * 1024) * 1024))) {
                            String uploadLogSize = Md5Utils.formatMegabytes(zipFile.length(), 0);
                            if (true == isAutoUpload && DebugUtils.isDebug()) {
                                TipsToast.getInstance().showTipsFallback("日志大小：" + uploadLogSize + ", 超过" + maxSize + "M");
                            }
                        }
                        // Builds a name such as applog-<day> <HH.mm.ss>.zip; dots replace colons
                        // in the time part.
                        String zipName = "applog-" + new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.CHINA).format(new Date()) + ".zip";
                        if (resultCallback != null) {
                            // Without a callback the rename and stopLogcat are skipped, and the
                            // file stays as compressLog.zip. If the rename fails, lastZipPath
                            // keeps its earlier value, but onSuccess is still called.
                            if (zipFile.renameTo(new File(logFilePath + zipName))) {
                                LogFileUtil.lastZipPath = logFilePath + zipName;
                            }
                            resultCallback.onSuccess();
                            LogUploader.stopLogcat();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultCallback != null) {
                        resultCallback.onError();
                    }
                } finally {
                    // Runs after every path, including the no-logs and error cases.
                    LogFileUtil.deleteDeviceInfoFile();
                }
            }
        });
    }

    public static File getCompressedLogFile() {
        if (!TextUtils.isEmpty(lastZipPath)) {
            return new File(lastZipPath);
        }
        // Fallback used when no renamed archive has been recorded, for example before the first
        // successful run.
        return new File(getLogDirectory() + "compressLog.zip");
    }

    private static String getLogDirectory() {
        return FilePaths.rootDir;
    }

    private static void deleteDeviceInfoFile() {
        File deviceInfoFile = new File(FilePaths.rootDir + "device_info.txt");
        if (deviceInfoFile.exists()) {
            FileUtils.delete(deviceInfoFile, true);
        }
    }
}
