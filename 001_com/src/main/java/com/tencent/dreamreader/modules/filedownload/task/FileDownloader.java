/*
 * Downloads one file in up to two attempts, optionally resuming into a temp file, and reports a
 * state code: 0 success, 1 failure, 2 stopped, 3 no connection. download() repeats doDownload().
 * doDownload() calls openConnection() to decide whether the partial temp file and the size stored
 * at request.descText still match the server. It then streams into a RandomAccessFile opened at
 * the end of the temp file, checks completeness and hands a whole file to finishDownload() to
 * rename and verify. curSize, totalSize, the connection and the open streams are fields shared by
 * these steps, and cancel() closes them from a separate job.
 */
package com.tencent.dreamreader.modules.filedownload.task;

import android.text.TextUtils;

import com.tencent.dreamreader.modules.filedownload.info.DownloadInfo;
import com.tencent.dreamreader.modules.filedownload.info.DownloadProgress;
import com.tencent.dreamreader.modules.filedownload.util.DownloadClock;
import com.tencent.dreamreader.modules.filedownload.util.DownloadFileHelper;
import com.tencent.dreamreader.modules.filedownload.connection.HttpConnectionUtil;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.report.boss.Boss;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.push.utils.PropertiesSafeWrapper;
import com.tencent.renews.network.base.command.RequestResult;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Downloads request.filePath into the temp file at request.btnText, then moves it to
 * request.description and verifies it. When request.resumable is set, it resumes from the temp
 * file's current length. Fields carry state between attempts, so an instance runs one download at
 * a time.
 */
public class FileDownloader {
    /**
     * Resources of the current attempt, shared with cancel(); closeStreams() closes each one and
     * sets it to null, so a repeated call skips what is already closed.
     */
    private RequestResult connection;
    private File tempFile;
    private DownloadInfo request;
    private DownloadProgress result;
    private ProgressListener progressListener;
    private RandomAccessFile randomAccessFile;
    /**
     * Attempts left in download(); reset to 2 on each call and decremented by each failed attempt,
     * so one call runs doDownload at most twice.
     */
    private int retryCount = 2;
    /**
     * Set when the server gives no content length; totalSize is then an estimate that grows while
     * reading.
     */
    private boolean sizeUnknown = false;
    /**
     * Expected size of the whole file in bytes, counting bytes already in the temp file; curSize
     * is the number of bytes in the temp file.
     */
    private long totalSize = 0;
    private long curSize = 0;
    private InputStream inputStream = null;
    /**
     * Volatile so a cancel() from another thread is seen by the loops that poll it. The timeout
     * also sets it and nothing clears it, so after a cancel every later download() returns state 2
     * at once.
     */
    private volatile boolean cancelled = false;

    public interface ProgressListener {
        void onProgress(long curSize, long totalSize);
    }

    public FileDownloader(DownloadInfo downloadInfo) {
        this.request = downloadInfo;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Runs attempts until one succeeds (state 0), the connection cannot be opened (state 3, not
     * retried), the downloader is cancelled, the thread is interrupted or retries run out, and
     * returns the last attempt's result. Example: two state-1 attempts take retryCount from 2 to 1
     * to 0, and the second result is returned.
     */
    public DownloadProgress download() {
        this.retryCount = 2;
        this.result = new DownloadProgress();
        if (this.cancelled) {
            this.result.setState(2);
            return this.result;
        }
        while (this.retryCount > 0 && !this.cancelled && !Thread.currentThread().isInterrupted()) {
            this.result = doDownload();
            if (this.result == null || this.result.getState() != 0) {
                if (this.result != null && this.result.getState() == 3) {
                    break;
                }
                this.retryCount--;
            } else {
                break;
            }
        }
        return this.result;
    }

    /**
     * One attempt. The sizes are reset here and reloaded by openConnection; the outcome is decided
     * after the streams are closed, from whether curSize reached totalSize and whether the attempt
     * was stopped.
     */
    private DownloadProgress doDownload() {
        RedirectNode lastRedirectNode;
        boolean reachedEnd = false;
        this.result = new DownloadProgress();
        this.sizeUnknown = false;
        this.totalSize = 0L;
        this.curSize = 0L;
        // A redirect node is created only when request.overwrite is set; otherwise the result gets
        // no task.
        if (this.request.overwrite) {
            lastRedirectNode = new RedirectNode(null);
        } else {
            lastRedirectNode = null;
        }
        try {
            try {
                if (this.cancelled) {
                    this.result.setState(2);
                    return this.result;
                }
                RequestResult requestResult = openConnection();
                // openConnection returns the connection field, which is null when no connection
                // could be made; state 3 makes download() stop without retrying.
                if (requestResult == null) {
                    this.request.setIndexOnce(3);
                    this.result.setState(3);
                    return this.result;
                }
                long fileLength = requestResult.getContentLength();
                LogUploader.logInfo2("dev_FDownloader", "开始下载文件... RequestID:" + this.request.url + " RequestURL:" + this.request.filePath + " RequestNotificationType:" + this.request.bufferSize + " DownloadingSize:" + fileLength + " mSize:" + this.totalSize + " trace:" + this.request.overwrite + "signature check:" + this.request.verified + " mCurSize:" + this.curSize);
                if (fileLength == -1) {
                    // length unknown: assume 20 MB and let it grow while reading
                    this.sizeUnknown = true;
                    this.totalSize = 20971520L;
                } else {
                    // The response length must bring the bytes on disk exactly to the expected
                    // total. Example: 400 bytes resumed of 1000 with a response of 600 passes; a
                    // response of 700 deletes the temp file and fails with index 5, so the next
                    // attempt starts without partial data.
                    long expectedSize = this.curSize + fileLength;
                    if (this.totalSize != expectedSize) {
                        if (this.tempFile != null && this.tempFile.exists()) {
                            this.tempFile.delete();
                        }
                        this.request.setIndexOnce(5);
                        this.result.setState(1);
                        return this.result;
                    }
                }
                if (this.cancelled) {
                    this.result.setState(2);
                    return this.result;
                }
                // Compares free space with the whole total, including bytes already on disk; with
                // an unknown length this is the assumed 20 MB.
                if (this.totalSize > 0 && DownloadFileHelper.getAvailableStorageBytes() < this.totalSize) {
                    this.result.setState(1);
                    this.request.setIndexOnce(6);
                    return this.result;
                }
                this.inputStream = requestResult.getStream();
                byte[] buffer = new byte[20240];
                // inputStream turns null when cancel() closes the streams; a read that fails
                // instead is caught below, and the outcome is still decided after the finally
                // block.
                while (!this.cancelled && !Thread.currentThread().isInterrupted() && this.inputStream != null) {
                    int bytesRead = this.inputStream.read(buffer);
                    if (bytesRead == -1) {
                        reachedEnd = true;
                        break;
                    }
                    this.randomAccessFile.write(buffer, 0, bytesRead);
                    this.curSize += bytesRead;
                    // Keeps the estimate ahead of curSize. Example: at 20951360 bytes of 20971520,
                    // a 20240-byte read gives 20971600, so the total becomes 20991760.
                    if (this.sizeUnknown && this.curSize >= this.totalSize) {
                        this.totalSize += bytesRead;
                    }
                    // Called without a null check, so setProgressListener must be called before
                    // download().
                    this.progressListener.onProgress(this.curSize, this.totalSize);
                    // The timeout ends the loop like a cancel and, since the flag stays set, also
                    // ends the retries.
                    if (isTimedOut()) {
                        this.cancelled = true;
                    }
                }
            } catch (Exception e) {
                // Failures are reported as an event and not rethrown; an incomplete file then
                // leads to state 1 below, or to state 2 if the attempt was stopped.
                e.printStackTrace();
                PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
                properties.put("errorMsg", e.getMessage());
                properties.put("url", this.request.filePath);
                properties.put("packageName", this.request.savePath);
                Boss.trackCustomEvent(Application.getInstance(), "boss_error_access_net_exception", properties);
            }
        } finally {
            // When the length is unknown and the stream reached its end, the bytes actually read
            // become the total, so the completeness check below can pass. A stopped or failed
            // download is never taken as finished here.
            if (!this.cancelled && !Thread.currentThread().isInterrupted() && this.sizeUnknown && reachedEnd) {
                this.totalSize = this.curSize;
            }
            try {
                // Closing here, before finishDownload, releases the RandomAccessFile so the temp
                // file is no longer held open when it is renamed.
                closeStreams();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Attached before finishDownload runs, because its install error event reads the list back
        // through result.getTask().
        if (lastRedirectNode != null) {
            this.result.setTask(lastRedirectNode);
        }
        // A complete file goes to finishDownload, which sets the state; an incomplete one gets
        // index 7 and state 1 and is retried, unless the attempt was stopped, which gives state 2.
        if (this.totalSize > 0 && this.curSize >= this.totalSize) {
            finishDownload();
        } else if (!this.cancelled && !Thread.currentThread().isInterrupted()) {
            this.request.setIndexOnce(7);
            this.result.setState(1);
        } else {
            this.result.setState(2);
        }
        // Set for every outcome, so the caller sees how far the attempt got.
        this.result.setDownloadedBytes(this.curSize);
        this.result.setTotalBytes(this.totalSize);
        LogUploader.logInfo2("dev_FDownloader", "下载文件结束 RequestID:" + this.request.url + " RequestURL:" + this.request.filePath + " RequestNotificationType:" + this.request.bufferSize + " CurSize:" + this.curSize + " mSize:" + this.totalSize + " trace:" + this.request.overwrite + " signature check:" + this.request.verified + " ResultCode:" + this.result.getState());
        return this.result;
    }

    /**
     * True once DownloadClock.elapsedMillis() reaches 1800000 ms, which is 30 minutes.
     */
    private boolean isTimedOut() {
        return DownloadClock.elapsedMillis() >= 1800000;
    }

    /**
     * Sets the flag first so both loops stop at their next check, then closes the streams and
     * cancels the command in a separate TaskExecutor job, so the caller does not wait on the
     * close.
     */
    public void cancel() {
        this.cancelled = true;
        TaskExecutor.execute(new Job("FDownloader#cancel") {
            @Override
            public void run() {
                try {
                    FileDownloader.this.closeStreams();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes in order the input stream, the temp file and the connection's command; each field is
     * nulled so the next call skips it.
     */
    private void closeStreams() throws Exception {
        if (this.inputStream != null) {
            this.inputStream.close();
            this.inputStream = null;
        }
        if (this.randomAccessFile != null) {
            this.randomAccessFile.close();
            this.randomAccessFile = null;
        }
        if (this.connection != null) {
            if (this.connection.getCommand() != null) {
                this.connection.getCommand().cancel();
            }
            this.connection = null;
        }
    }

    /**
     * Decides whether the temp file can be resumed, then opens it for appending and returns the
     * connection. Without request.resumable it always starts over. With it, the expected total
     * comes from the text file at request.descText, and the partial file is kept only if curSize
     * plus the server's reported length equals that total.
     */
    private RequestResult openConnection() throws Exception {
        this.tempFile = new File(this.request.btnText);
        // A missing temp file leaves nothing to resume, so the files under request.savePath are
        // cleared.
        if (!this.tempFile.exists()) {
            clearPackageCache();
        }
        if (!this.request.resumable) {
            // Non-resumable: a fresh connection through resetConnection, then any old temp file is
            // removed.
            resetConnection();
            if (this.tempFile.exists()) {
                this.tempFile.delete();
            }
        } else {
            if (this.tempFile != null && this.tempFile.exists()) {
                this.curSize = this.tempFile.length();
            }
            // the expected total size of a resumed download is kept in a separate text file
            String strSize = DownloadFileHelper.readTextFile(this.request.descText);
            long remoteSize = 0;
            // Text that is not a number throws here, and doDownload's catch turns that into a
            // failed attempt.
            this.totalSize = (strSize == null || strSize.equals("")) ? 0 : Long.valueOf(strSize).longValue();
            if (this.totalSize == 0) {
                // Without a stored total the partial file cannot be checked, so the request starts
                // from byte 0.
                this.curSize = 0L;
            }
            this.connection = HttpConnectionUtil.getHttpConnection(this.request.filePath, this.curSize, true);
            if (this.connection != null) {
                remoteSize = this.connection.getContentLength();
            }
            LogUploader.logInfo2("dev_FDownloader", "Init文件... RequestID:" + this.request.url + " RequestURL:" + this.request.filePath + " RequestNotificationType:" + this.request.bufferSize + " RemoteFileSize:" + remoteSize);
            // Example: stored total 1000, 400 bytes on disk, remote 600: the sum matches and the
            // temp file is kept. Remote 700 with total 1000 restarts through resetConnection; with
            // no stored total the remote length becomes the total. Either way the new total is
            // written back and the temp file deleted.
            if (remoteSize > 0) {
                if (this.curSize + remoteSize != this.totalSize) {
                    if (this.totalSize == 0) {
                        this.totalSize = remoteSize;
                    } else {
                        resetConnection();
                    }
                    DownloadFileHelper.writeTextFile(this.request.descText, String.valueOf(this.totalSize));
                    if (this.tempFile.exists()) {
                        this.tempFile.delete();
                    }
                }
            } else {
                // No usable remote length: a stored total forces a fresh connection, and the
                // partial file is always discarded.
                if (this.totalSize != 0) {
                    resetConnection();
                }
                if (this.tempFile.exists()) {
                    this.tempFile.delete();
                }
            }
        }
        if (this.tempFile == null || !this.tempFile.exists()) {
            this.tempFile = DownloadFileHelper.createFileWithParents(this.request.btnText);
        }
        // Taken from the file itself, so it is 0 after any deletion above and the write position
        // matches the bytes on disk.
        this.curSize = this.tempFile.length();
        // 'rwd' writes each chunk's content through to storage, so the file length a later resume
        // reads reflects what was written.
        this.randomAccessFile = new RandomAccessFile(this.tempFile, "rwd");
        this.randomAccessFile.seek(this.curSize);
        return this.connection;
    }

    /**
     * Drops the current connection and opens one with offset -1L; totalSize becomes its content
     * length, or 0 when it fails, in which case openConnection returns null.
     */
    private void resetConnection() throws Exception {
        long remoteSize;
        closeStreams();
        this.connection = HttpConnectionUtil.getHttpConnection(this.request.filePath, -1L, true);
        if (this.connection == null) {
            remoteSize = 0;
        } else {
            remoteSize = this.connection.getContentLength();
        }
        this.totalSize = remoteSize;
        this.curSize = 0L;
    }

    private void clearPackageCache() {
        DownloadFileHelper.deleteDownloadFiles(this.request.savePath);
    }

    // moves the finished temp file to its target and verifies it
    private void finishDownload() {
        try {
            File downloadedFile = new File(this.request.btnText);
            // Nothing is set when the temp file is missing.
            if (downloadedFile.exists()) {
                // The stored size belongs to the partial download and is removed once the file is
                // whole, so a later resumable request does not compare against it.
                File sizeFile = new File(this.request.descText);
                if (sizeFile.exists()) {
                    sizeFile.delete();
                }
                File targetFile = new File(this.request.description);
                // Cleared first so an older file cannot remain at the path that is verified next.
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                boolean renamed = downloadedFile.renameTo(targetFile);
                // Runs on the target path even if the rename failed. The renamed flag only selects
                // which index is recorded. Only a result of 0 gives state 0.
                int checkResult = DownloadFileHelper.verifyDownloadFile(this.request.description, this.request.md5, this.request.signature, this.request.verified);
                if (checkResult == 0) {
                    this.result.setState(0);
                } else {
                    this.result.setState(1);
                    // Code 101 is reported under the md5 error event with the expected md5 and the
                    // md5 of the target file; any other nonzero code goes to the install error
                    // event with the redirect list and the code. In both branches index 81 marks a
                    // failed rename.
                    if (checkResult == 101) {
                        if (!renamed) {
                            this.request.setIndexOnce(81);
                        } else {
                            this.request.setIndexOnce(41);
                        }
                        PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
                        properties.put("errorMsg", "");
                        properties.put("url", this.request.filePath);
                        properties.put("packageName", this.request.savePath);
                        properties.put("target_md5", this.request.md5);
                        String fileMd5 = Md5Utils.md5(new File(this.request.description));
                        // A null or empty md5 is sent as an empty string.
                        properties.put("md5", TextUtils.isEmpty(fileMd5) ? "" : fileMd5);
                        Boss.trackCustomEvent(Application.getInstance(), "boss_error_file_md5_error", properties);
                    } else {
                        PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
                        properties.put("oriUrl", this.request.filePath);
                        properties.put("urlList", buildUrlList(this.result.getTask()));
                        properties.put("packageName", this.request.savePath);
                        properties.put("error_type", checkResult);
                        Boss.trackCustomEvent(Application.getInstance(), "boss_app_upgrade_download_install_error", properties);
                        if (!renamed) {
                            this.request.setIndexOnce(81);
                        } else {
                            this.request.setIndexOnce(4);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while moving or verifying counts as failure with index 8.
            this.request.setIndexOnce(8);
            this.result.setState(1);
            PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
            properties.put("errorMsg", e.getMessage());
            properties.put("url", this.request.filePath);
            properties.put("packageName", this.request.savePath);
            Boss.trackCustomEvent(Application.getInstance(), "boss_error_file_md5_error", properties);
        }
    }

    /**
     * Walks back through prev to the first node, then forward through next, writing
     * name|value|code and a comma for each node; a null node gives an empty string.
     */
    private String buildUrlList(RedirectNode lastRedirectNode) {
        if (lastRedirectNode == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        while (lastRedirectNode.prev != null) {
            lastRedirectNode = lastRedirectNode.prev;
        }
        while (lastRedirectNode != null) {
            stringBuilder.append(lastRedirectNode.name);
            stringBuilder.append("|");
            stringBuilder.append(lastRedirectNode.value);
            stringBuilder.append("|");
            stringBuilder.append(lastRedirectNode.code);
            stringBuilder.append(",");
            lastRedirectNode = lastRedirectNode.next;
        }
        return stringBuilder.toString();
    }

    public long getCurSize() {
        return this.curSize;
    }

    /**
     * While the length is unknown this returns the growing estimate until the stream ends.
     */
    public long getTotalSize() {
        return this.totalSize;
    }
}
