/*
 * Uploads compressed log files to the log server, retrying once after a failure. A persisted
 * "uploading" flag in CommonPrefs gates the whole flow: upload sets it, scheduleUpload does
 * nothing unless it is set, and onUploadFinished clears it on success or when retries run out. At
 * most one upload task is pending on the main handler at a time, held in retryTask. Each attempt
 * collects files through LogUploader, compresses them with LogFileUtil, posts the result as a
 * multipart request, and deletes the compressed file once the attempt ends.
 */
package com.tencent.dreamreader.log;

import android.util.Pair;

import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.SharePreference.CommonPrefs;
import com.tencent.dreamreader.modules.network.ApiConfig;
import com.tencent.news.task.handler.MainHandler;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.file.FileUtils;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.renews.network.NetworkEnvManager;
import com.tencent.renews.network.base.body.RequestBodyWrapper;
import com.tencent.renews.network.base.command.RequestCallback;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.renews.network.base.command.ResponseParser;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class LogUploader2 {

    /**
     * Failed attempts since the last success or give-up; shared by all callers, so separate upload
     * calls draw on one retry budget.
     */
    private static int retryCount;
    /**
     * The most recently scheduled attempt, kept so a newer schedule or cancelRetry can remove it
     * from the main handler before it fires.
     */
    private static Runnable retryTask;

    /**
     * The flag must be set before scheduleUpload, which returns early while it is false; a delay
     * of 0 runs the first attempt at once on the calling thread.
     */
    public static void upload(final boolean manual) {
        setUploading(true); // 标记正在上传
        scheduleUpload(0, manual);
    }

    /**
     * Removes only the pending callback; the uploading flag stays set, so a later uploadAfter will
     * still schedule an attempt.
     */
    public static void cancelRetry() {
        if (retryTask != null) {
            MainHandler.getInstance().removeCallbacks(retryTask);
        }
    }

    /**
     * Delay is in seconds and the attempt counts as automatic, so no success toast is shown for
     * it.
     */
    public static void uploadAfter(int delay) {
        scheduleUpload(delay, false);
    }

    /**
     * @param manual 手动操作触发
     */
    private static void scheduleUpload(int delay, final boolean manual) {
        // 取消现存任务，防止过多的并发请求
        if (!isUploading()) {
            // A cleared flag means the upload finished or gave up, so a late retry request is
            // dropped here.
            return;
        }
        MainHandler.getInstance().removeCallbacks(retryTask);
        // 添加新任务
        retryTask = new Runnable() {
            @Override
            public void run() {
                uploadLogFile(manual);
            }
        };
        // With no delay the attempt runs synchronously on the caller's thread instead of going
        // through the handler.
        if (delay <= 0) {
            retryTask.run();
        } else {
            // Seconds are converted to milliseconds; the retry interval of 60 becomes 60000.
            MainHandler.getInstance().postDelayed(retryTask, delay * 1000);
        }
    }

    /**
     * Files are collected again on every attempt, so a retry rebuilds the archive rather than
     * reusing the one deleted by the previous failure.
     */
    private static void uploadLogFile(final boolean manual) {
        logVerbose("开始上传日志，用户主动：%b", manual);
        List<File> files = LogUploader.collectUploadFiles();
        LogFileUtil.compressLogFile(files, new LogFileUtil.CompressCallback() {

            @Override
            public void onNoLogs() {
                logInfo("日志文件为空");
                // Having nothing to send is treated as success, which clears the flag and resets
                // the retry count.
                onUploadFinished(true);
            }

            @Override
            public void onError() {
                logInfo("日志文件压缩失败");
                onUploadFinished(false);
            }

            @Override
            public void onSuccess() {
                String serverUrl = ApiConfig.baseUrl + "v1/log/reporter";
                if (DebugUtils.isDebug()) {
                    // Debug builds send to a fixed endpoint instead of the path under
                    // ApiConfig.baseUrl.
                    serverUrl = "http://logs.example/cgi-bin/logreport";
                }
                final File file = LogFileUtil.getCompressedLogFile();
                new LogUploadRequest(serverUrl)
                        .addFile("log", file)
                        .addUrlParam("busi", "dop_uploadlog")
                        .setErrorHandler(new ResponseParser<String>() {

                            @Override
                            public String parse(String content) {
                                // Passes the error body through unchanged.
                                return content;
                            }

                        })
                        .setCallback(new RequestCallback<String>() {
                            @Override
                            public void onSuccess(RequestCommand<String> command, RequestResult<String> result) {
                                // The size is read before onUploadFinished deletes the file; in
                                // the reverse order File.length would return 0. It uses integer
                                // division, so 2500 bytes logs as 2 kb.
                                logInfo("日志上传成功，大小：%d kb", file.length() / 1024);
                                onUploadFinished(true);
                                if (manual) {
                                    TipsToast.getInstance().showTips("日志上传成功，感谢您的反馈");
                                }
                            }

                            @Override
                            public void onFinish(RequestCommand<String> command, RequestResult<String> result) {
                                logVerbose("日志上传取消：%s", result.getMessage());
                                // This path counts as a failure, so it also consumes the retry
                                // budget.
                                onUploadFinished(false);
                            }

                            @Override
                            public void onFailure(RequestCommand<String> command, RequestResult<String> result) {
                                logInfo("日志上传失败：%s, %s", result.getMessage(), result.getException());
                                onUploadFinished(false);
                                // Automatic uploads fail silently in release builds; users see a
                                // toast only when they started the upload.
                                if (manual || DebugUtils.isDebug()) {
                                    TipsToast.getInstance().showTips("日志上传失败，请稍后再试");
                                }
                            }

                        }).build();
            }

        }, 2, true);
    }

    /**
     * 上传完毕，重置上传状态
     */
    private static void onUploadFinished(boolean success) {
        // Example: a first failure makes retryCount 1, which is within the limit, so a retry is
        // scheduled after 60 seconds; a second failure makes it 2, so the count goes back to 0 and
        // the flag is cleared.
        if (success) {
            retryCount = 0;
            setUploading(false);
        } else {
            retryCount++;
            if (retryCount <= 1) {
                int retryInterval = 60;
                // The trailing 1 is the maximum retry count, matching the limit in the check
                // above.
                logVerbose("%d秒后重试... 当前重试次数：%d/%d", retryInterval, retryCount, 1);
                uploadAfter(retryInterval);
            } else {
                // 不再重试，重置状态
                retryCount = 0;
                setUploading(false);
            }
        }
        // 删除上传日志，等待新日志产生
        FileUtils.deleteFile(LogFileUtil.getCompressedLogFile());
    }

    /**
     * Reads the same key that setUploading writes. Because apply updates the in-memory preferences
     * at once, the check in scheduleUpload sees the value written just before it.
     */
    private static boolean isUploading() {
        return CommonPrefs.getPrefs().getBoolean("sp_key_uploading_server", false);
    }

    private static void setUploading(boolean uploading) {
        CommonPrefs.getPrefs().edit().putBoolean("sp_key_uploading_server", uploading).apply();
    }

    private static void logInfo(String format, Object... args) {
        // Messages go to LogUploader.logInfo2 under the UploadLog2Server tag.
        LogUploader.logInfo2("UploadLog2Server", Md5Utils.format(format, args));
    }

    private static void logVerbose(String format, Object... args) {
        // 不输出详细日志
    }

    /**
     * Multipart POST builder that lays out its collected form fields, files and raw parts in a
     * fixed order.
     */
    static class LogUploadRequest extends RequestCommand.MultipartPostBuilder<String> {

        LogUploadRequest(String url) {
            super(url);
        }

        @Override
        public Request buildRequest(Request.Builder builder) {
            // The multipart boundary comes from the current network environment; an empty value is
            // replaced with an empty string instead of being passed as is.
            String nodeHost = NetworkEnvManager.getEnv().getUploadBoundary();

            MultipartBody.Builder uploadBuilder = new MultipartBody.Builder(Md5Utils.isEmpty((CharSequence) nodeHost) ? "" : nodeHost);
            uploadBuilder.setType(MultipartBody.FORM);

            if (!bodyParams.isEmpty()) {
                // All body parameters are packed into one form-encoded part placed ahead of every
                // file part.
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
                uploadBuilder.addPart(formBuilder.build());
            }

            for (Pair<String, File> filePart : fileParts) {
                // Files are sent as application/gzip, then audio as audio/amr, images as
                // image/jpeg, and finally any prebuilt parts, in that order.
                uploadBuilder.addFormDataPart(filePart.first, filePart.second.getName(), RequestBody.create(MediaType.parse("application/gzip"), filePart.second));
            }

            for (Pair<String, File> audioPart : audioParts) {
                uploadBuilder.addFormDataPart(audioPart.first, audioPart.second.getName(), RequestBody.create(MediaType.parse("audio/amr"), audioPart.second));
            }

            for (Pair<String, File> imagePart : imageParts) {
                uploadBuilder.addFormDataPart(imagePart.first, imagePart.second.getName(), RequestBody.create(MediaType.parse("image/jpeg"), imagePart.second));
            }

            for (MultipartBody.Part part : parts) {
                uploadBuilder.addPart(part);
            }

            final RequestBody requestBody = uploadBuilder.build();
            // When a cache config is present, the body is wrapped in RequestBodyWrapper together
            // with that config.
            return builder.post(cacheConfig != null
                    ? new RequestBodyWrapper(requestBody, cacheConfig) : requestBody)
                    .build();
        }
    }

}
