/*
 * Gets a resource's config, from the local store or from ConfigFetcher, and decides whether the
 * caller is already up to date, should be asked to confirm, or should download at once. Downloads
 * run as prioritized tasks on DownloadQueue. Each task splits the file into byte ranges written in
 * parallel into one temp file, checks the MD5, then moves the file to the final resource path. All
 * outcomes reach every DownloadCallback registered under the same resId through posts to the main
 * thread. Static state is shared across instances: callbackMap groups callbacks by resId,
 * downloadingUrls stops the same URL from being queued twice, and asapPriority hands out rising
 * ASAP priorities. Each terminal event clears the callbacks for that resId.
 */
package com.tencent.tndownload;

import android.app.Activity;
import com.tencent.news.log.DebugLog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.news.utils.Log2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLongArray;

public class DownloadManager2 implements DownloadListener2, ConfigFetcher.ConfigFetchListener {

    private static final String TAG = "TNDownloadManager";
    /**
     * Used both as a log prefix for task priorities and as the log tag in nextPriority.
     */
    private static final String PRIORITY = "----priority----";

    /**
     * Starts at the non-ASAP ceiling of 100 and is pre-incremented under the class lock. ASAP
     * tasks therefore get 101, 102 and so on, each above earlier ASAP tasks and above any non-ASAP
     * priority, which nextPriority caps at 99.
     */
    private static int asapPriority = 100;

    /**
     * Keyed by resId and shared by all instances, so any manager that reaches a terminal event for
     * a resId notifies callbacks that other managers registered for it. Lists are only read and
     * changed inside main-thread posts or dialog listeners.
     */
    private static ConcurrentHashMap<String, ArrayList<DownloadCallback>> callbackMap = new ConcurrentHashMap<>();
    /**
     * URLs currently queued or running. Entries are added under the class lock in
     * startDownloadTask and removed on every failure or success path there, and in
     * canStartDownload when an ASAP request re-queues a task.
     */
    private static CopyOnWriteArrayList<String> downloadingUrls = new CopyOnWriteArrayList<>();

    /**
     * 业务调用方维度
     */
    private AlertDialog confirmDialog;
    private String resId;
    /**
     * Defaults to -1 from the Builder. Values above 0 mean the caller already holds that version,
     * which turns on onVersionUpgrade and deletion of that version's file when the server closes
     * the resource.
     */
    private int localVersion;
    private DownloadCallback callback;

    /**
     * Only used for non-ASAP tasks, and capped at 99 by nextPriority.
     */
    private int priority;
    private boolean notifyOnNoSpace;//为true通知业务去处理清理文件等，false弹出toast提示清理
    private boolean skipConfirmDialog;//是否跳过弹窗确认，直接进行下载, true:跳过确认弹框
    private Activity activity;
    /**
     * 本次调用方法维度
     */
    private boolean downloadAsap;

    /**
     * Every method here is called on the main thread, either from a postToMain runnable or from a
     * dialog click listener.
     */
    public interface DownloadCallback {
        /**
         * 开始拉取配置
         */
        void onFetchConfigStart();

        /**
         * 拉取配置成功，不一定能下载
         */
        void onFetchConfigSuccess(ResConfig config);

        /**
         * 拉取配置失败
         */
        void onFetchConfigFail();

        /**
         * 开始下载
         */
        void onDownloadStart(DownloadInfo downloadInfo);

        /**
         * 正在下载
         */
        void onDownloading(long totalWrittenSize, DownloadInfo downloadInfo);

        /**
         * 下载成功
         */
        void onDownloadSuccess(DownloadInfo downloadInfo);

        /**
         * 版本更新
         */
        void onVersionUpgrade(DownloadInfo downloadInfo);

        /**
         * 下载失败
         */
        void onDownloadFail(DownloadInfo downloadInfo, Throwable throwable);

        /**
         * 确认下载
         */
        void onDownloadConfirm(DownloadInfo downloadInfo);

        /**
         * 取消下载
         */
        void onDownloadCancel(DownloadInfo downloadInfo);

        /**
         * 资源关闭
         */
        void onResClose(DownloadInfo downloadInfo);

        /**
         * 存储空间不足
         */
        void onNoEnoughSpace(DownloadInfo downloadInfo);
    }

    /**
     * No-op implementation, so callers override only the events they need.
     */
    public static class DefaultDownloadCallback implements DownloadCallback{

        @Override
        public void onFetchConfigStart() {

        }

        @Override
        public void onFetchConfigSuccess(ResConfig config) {

        }

        @Override
        public void onFetchConfigFail() {

        }

        @Override
        public void onDownloadStart(DownloadInfo downloadInfo) {

        }

        @Override
        public void onDownloading(long totalWrittenSize, DownloadInfo downloadInfo) {

        }

        @Override
        public void onDownloadSuccess(DownloadInfo downloadInfo) {

        }

        @Override
        public void onVersionUpgrade(DownloadInfo downloadInfo) {

        }

        @Override
        public void onDownloadFail(DownloadInfo downloadInfo, Throwable throwable) {

        }

        @Override
        public void onDownloadConfirm(DownloadInfo downloadInfo) {

        }

        @Override
        public void onDownloadCancel(DownloadInfo downloadInfo) {

        }

        @Override
        public void onResClose(DownloadInfo downloadInfo) {

        }

        @Override
        public void onNoEnoughSpace(DownloadInfo downloadInfo) {

        }
    }

    public static DownloadManager2 create(Builder builder) {
        return new DownloadManager2(builder);
    }

    /**
     * Registers the callback right away, so it is in callbackMap before download() runs and can
     * receive events from another manager already working on the same resId.
     */
    private DownloadManager2(Builder builder) {
        this.resId = builder.resId;
        this.callback = builder.callback;
        this.localVersion = builder.version;
        this.priority = builder.priority;
        this.notifyOnNoSpace = builder.notifyOnNoSpace;
        this.skipConfirmDialog = builder.skipConfirmDialog;
        this.activity = builder.activity;
        registerCallback();
    }


    /**
     * Runs on the main thread, so changes to the shared lists stay on one thread. A null callback
     * is ignored, and the contains check keeps the same instance from being added twice. The list
     * is put back each time because a newly created list is not stored until this put.
     */
    private void registerCallback() {
        DownloadEnv.postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                ArrayList<DownloadCallback> list = callbackMap.get(resId);
                if(list == null) {
                    list = new ArrayList<>();
                }
                if (!list.contains(callback)) {
                    list.add(callback);
                    DebugLog.i(TAG, "addCallback " + resId + callback.hashCode() + " size " + list.size());
                }
                callbackMap.put(resId, list);
            }
        });
    }

    /**
     * Returns the live shared list, or a fresh empty list that is not stored when nothing is
     * registered, so the loops that use it simply do nothing.
     */
    private ArrayList<DownloadCallback> getCallbacks() {
        ArrayList<DownloadCallback> list = callbackMap.get(resId);
        if(list == null) {
            list = new ArrayList<>();
        }
        return list;
    }


    /**
     * Removes every callback for this resId, including those added by other managers, so it is
     * only called after a terminal event has been delivered.
     */
    private void clearCallbacks() {
        callbackMap.remove(resId);
        DebugLog.i(TAG, "resetCallback " + resId);
    }

    /**
     * Returns true only when the stored config is already up to date for localVersion. Every other
     * result, including one that goes on to download, returns false and reports through the
     * callbacks.
     */
    public boolean download() {
        return fetchAndTryDownload(true);
    }

    /**
     * Decision tree: with no stored config, fetch. If up to date, still fetch to refresh and
     * return true. If outdated but available, auto-download or ask for confirmation. If the stored
     * config is unusable, fetch again.
     */
    private boolean fetchAndTryDownload(boolean downloadAsap) {
        DebugLog.i(TAG, "fetchAndTryDownload " + resId + ": " + localVersion + " downloadAsap : " + downloadAsap);
        registerCallback();
        this.downloadAsap = downloadAsap;
        // The check comes after registerCallback has already been posted, so an empty id still
        // queues a registration.
        if (TextUtils.isEmpty(resId)) {
            Log2.e(TAG, "fetchAndTryDownload, id is null！！!");
            return false;
        }
        ResConfig localResConfig = ResConfigStore.getInstance().getConfigs().get(resId);
        if (localResConfig == null) {
            Log2.i(TAG, "local resConfig is null, begin fetch config: " + resId);
            fetchConfig();
        } else {
            // onConfigFetched handles the fresh config later; if it is still up to date, it only
            // notifies success and clears the callbacks.
            if (ResConfigStore.isUpToDate(localVersion, localResConfig)) {
                fetchConfig();
                return true;
            } else {
                if (localResConfig.isAvailable()) {
                    if (shouldAutoDownload(localResConfig)) {
                        Log2.i(TAG, "do AutoDownload " + resId);
                        prepareDownload(localResConfig);
                        return false;
                    } else {
                        confirmDownload(localResConfig);
                        return false;
                    }
                } else {
                    Log2.i(TAG, "localConfig illegal, begin fetch config");
                    fetchConfig();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * The start notification is posted before fetch is called, so callbacks see onFetchConfigStart
     * before any fetch result posted by this class. The result comes back through onConfigFetched
     * or onFetchConfigFail.
     */
    private void fetchConfig() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadCallback> callbacks = getCallbacks();
                for (DownloadCallback cb : callbacks) {
                    if (cb != null) {
                        DebugLog.i(TAG, "----onFetchConfigStart---- " + resId);
                        cb.onFetchConfigStart();
                    }
                }
            }
        });
        ConfigFetcher.fetch(resId, this);
    }

    /**
     * Checks run in order: an existing final file with a matching MD5 ends with success and no
     * download, then a failed space check ends the request, and only then is a task started.
     */
    private void prepareDownload(final ResConfig resConfig) {
        final String tmpLocal = PathUtil.getResPath(DownloadEnv.getContext(), resConfig.id, "" + resConfig.version);
        // An empty configured MD5 never matches, so such resources are always downloaded again.
        if (resConfig != null && !TextUtils.isEmpty(resConfig.md5) && resConfig.md5.equalsIgnoreCase(FileUtil.getMd5(tmpLocal))) {
            resConfig.local = tmpLocal;
            postToMain(new Runnable() {
                @Override
                public void run() {
                    Log2.i(TAG, "----onDownloadSuccess without download----" + resId);
                    ArrayList<DownloadCallback> callbacks = getCallbacks();
                    for (DownloadCallback cb : callbacks) {
                        if (cb != null) {
                            cb.onDownloadSuccess(resConfig.toDownloadInfo());
                        }
                    }
                    clearCallbacks();
                }
            });
            return;
        }
        // On a space failure no task is queued and nothing is added to downloadingUrls; the
        // request ends after the notice or the toast.
        if (resConfig != null && !hasEnoughSpace(resConfig)) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    Log2.i(TAG, "----onNoEnoughSpace----" + resId);
                    if (notifyOnNoSpace) {
                        ArrayList<DownloadCallback> callbacks = getCallbacks();
                        for (DownloadCallback cb : callbacks) {
                            if (cb != null) {
                                cb.onNoEnoughSpace(resConfig.toDownloadInfo());
                            }
                        }
                    } else {
                        Toast.makeText(DownloadEnv.getContext(), "存储空间不足，请清理后重试", Toast.LENGTH_SHORT).show();
                    }
                    clearCallbacks();
                }
            });
            return;
        }
        // Passes this instance as the listener, so progress and results come back through
        // onDownloading, onDownloadSuccess and onDownloadFail below.
        startDownloadTask(resConfig, this);
    }


    /**
     * Called from download worker threads, once per progress report, and moved to the main thread
     * before fanning out.
     */
    @Override
    public void onDownloading(final long totalWriteSize, final DownloadInfo downloadInfo) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadCallback> callbacks = getCallbacks();
                for (DownloadCallback cb : callbacks) {
                    if (cb != null) {
                        cb.onDownloading(totalWriteSize, downloadInfo);
                    }
                }
            }
        });

    }

    /**
     * Called from the queue task's thread after checkAndSaveRes returned 0.
     */
    @Override
    public void onDownloadSuccess(final DownloadInfo downloadInfo) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadCallback> callbacks = getCallbacks();
                for (DownloadCallback cb : callbacks) {
                    if (cb != null) {
                        // A caller that passed a version above 0 had an earlier copy. Each
                        // callback then gets onVersionUpgrade first and onDownloadSuccess second;
                        // with the default -1, only onDownloadSuccess.
                        if (localVersion > 0) {
                            Log2.i(TAG, "----onVersionUpgrade----" + resId + " path: " + downloadInfo.getPath());
                            cb.onVersionUpgrade(downloadInfo);
                        }
                        Log2.i(TAG, "----onDownloadSuccess----" + resId);
                        cb.onDownloadSuccess(downloadInfo);
                    }
                }
                clearCallbacks();
            }
        });
    }

    @Override
    public void onDownloadFail(final DownloadInfo downloadInfo, final Throwable throwable) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadCallback> callbacks = getCallbacks();
                for (DownloadCallback cb : callbacks) {
                    if (cb != null) {
                        Log2.e(TAG, "----onDownloadFail----" + resId);
                        cb.onDownloadFail(downloadInfo, throwable);
                    }
                }
                clearCallbacks();
            }
        });
    }

    @Override
    public void onConfigFetched(final ResConfig resConfig) {
        // A config counts as valid only when it is non-null, not closed by the server and
        // available. A closed config goes to the close branch, and anything else is reported as a
        // fetch failure.
        boolean valid = resConfig != null && !resConfig.needClose() && resConfig.isAvailable();
        if (valid) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    ArrayList<DownloadCallback> callbacks = getCallbacks();
                    for (DownloadCallback cb : callbacks) {
                        if (cb != null) {
                            DebugLog.i(TAG, "----onFetchConfigSuccess---- " + resId);
                            cb.onFetchConfigSuccess(resConfig);
                        }
                    }
                }
            });
            // The clear is posted rather than run directly, so it runs after the success
            // notification posted just above. Posts to the main Handler run in order.
            if (ResConfigStore.isUpToDate(localVersion, resConfig)) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        clearCallbacks();
                    }
                });
            } else {
                if (shouldAutoDownload(resConfig)) {
                    Log2.i(TAG, "doAutoDownload: " + resId);
                    prepareDownload(resConfig);
                } else {
                    confirmDownload(resConfig);
                }
            }
        } else {
            // A server close also reports onFetchConfigSuccess before onResClose, so callers see
            // the config that caused the close.
            if (resConfig != null && resConfig.needClose()) {
                //服务器端关闭资源，删除本地资源文件
                if (localVersion > 0) {
                    String resPath = PathUtil.getResPath(DownloadEnv.getContext(), resId, String.valueOf(localVersion));
                    ResConfigStore.delete(resPath);
                }

                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<DownloadCallback> callbacks = getCallbacks();
                        for (DownloadCallback cb : callbacks) {
                            if (cb != null) {
                                DebugLog.i(TAG, "----onFetchConfigSuccess---- " + resId);
                                cb.onFetchConfigSuccess(resConfig);
                                Log2.i(TAG, "----onResClose---- " + resId);
                                cb.onResClose(resConfig.toDownloadInfo());
                            }
                        }
                        clearCallbacks();
                    }
                });

            } else {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<DownloadCallback> callbacks = getCallbacks();
                        for (DownloadCallback cb : callbacks) {
                            if (cb != null) {
                                Log2.e(TAG, "----onFetchConfigFail---- " + resId + " resConfig invalid ");
                                cb.onFetchConfigFail();
                            }
                        }
                        clearCallbacks();
                    }
                });

            }
        }
    }

    @Override
    public void onFetchConfigFail() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadCallback> callbacks = getCallbacks();
                for (DownloadCallback cb : callbacks) {
                    if (cb != null) {
                        Log2.e(TAG, "----onFetchConfigFail---- " + resId);
                        cb.onFetchConfigFail();
                    }
                }
                clearCallbacks();
            }
        });

    }

    /**
     * Needs the config size plus 10 KiB of headroom. For example, 5,242,880 bytes needs at least
     * 5,253,120 free. An unknown size (0 or less) or a failed space query, which leaves
     * availableSpace at -1, counts as enough.
     */
    private boolean hasEnoughSpace(ResConfig resConfig) {
        long availableSpace = -1;
        try {
            availableSpace = PathUtil.getAvailableSpace(DownloadEnv.getContext());
        } catch (Exception e) {

        }
        if (resConfig != null && resConfig.size > 0 && availableSpace >= 0) {
            return (resConfig.size + 10 * 1024) <= availableSpace;
        }
        return true;
    }

    /**
     * Failure codes sent to the listener and the reporter: 2 when frequency-limited, 3 when the
     * temp file cannot be created, 50 or 51 for stream errors, otherwise whatever checkAndSaveRes
     * or the downloader returns.
     */
    private synchronized void startDownloadTask(final ResConfig resConfig, final DownloadListener2 downloadListener) {
        boolean limited = FrequencyLimiter.isLimited("res_download_" + resConfig.id, 5, 2);
        if (limited) {
            if (downloadListener != null) {
                resConfig.toDownloadInfo().setStatus(2);
                downloadListener.onDownloadFail(resConfig.toDownloadInfo(), new Exception("ERROR_FrequencyLimit"));
                Log2.e(TAG, "ERROR_FrequencyLimit " + resConfig.id);
            }
            // Reset so the error report for this attempt does not carry a thread count from an
            // earlier attempt.
            resConfig.threadCount = 0;
            downloadingUrls.remove(resConfig.downloadUrl);
            ResReporter.reportError(resConfig, 2);
            return;
        }

        final int taskPriority;
        // The class lock makes the duplicate check, the priority increment and the add to
        // downloadingUrls one atomic step across all instances.
        synchronized (DownloadManager2.class) {
            if (!canStartDownload(resConfig)) {
                // A duplicate request ends here with no callback. Its callbacks stay in
                // callbackMap under the resId, so the manager that owns the running task still
                // notifies them.
                return;
            }

            taskPriority = nextPriority();
            downloadingUrls.add(resConfig.downloadUrl);
        }

        final File file;
        String tmpLocal = PathUtil.getTmpPath(DownloadEnv.getContext(), resConfig.id, "" + resConfig.version);
        DebugLog.i(TAG, "tmpPath" + tmpLocal);
        try {
            file = FileUtil.createFile(tmpLocal);
        } catch (Exception e) {
            e.printStackTrace();
            if (downloadListener != null) {
                DownloadInfo info = resConfig.toDownloadInfo();
                info.setStatus(3);
                downloadListener.onDownloadFail(info, new Exception("ERROR_CREATE_TMP_FILE"));
            }
            resConfig.threadCount = 0;
            downloadingUrls.remove(resConfig.downloadUrl);
            ResReporter.reportError(resConfig, 3);
            return;
        }

        // The config is saved pointing at the temp path before any bytes arrive. hasTempFile later
        // reads this stored path when deciding whether to resume.
        resConfig.local = tmpLocal;
        ResConfigStore.getInstance().save(resConfig);//save first

        postToMain(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadCallback> callbacks = getCallbacks();
                for (DownloadCallback cb : callbacks) {
                    if (cb != null) {
                        DebugLog.i(TAG, "----onDownloadStart----" + resId);
                        cb.onDownloadStart(resConfig.toDownloadInfo());
                    }
                }
            }
        });

        // execute runs later on DownloadQueue's worker and blocks it until every range thread has
        // finished, so the final check sees a complete file.
        DownloadQueue.add(new DownloadQueue.DownloadTask(resConfig.downloadUrl, taskPriority) {

            @Override
            public void execute() {
                DebugLog.i(TAG, PRIORITY + resConfig.id + " : " + taskPriority);
                resConfig.beginDownloadTime = System.currentTimeMillis();
                int threadCount1;
                // Range support is needed for more than one thread; otherwise the whole file is
                // fetched by one thread. A reported maximum below 1 is raised to 1.
                if (DownloadEnv.getDownloader().supportsRange(resConfig.toDownloadInfo())) {
                    threadCount1 = DownloadEnv.getDownloader().getMaxThreads();
                    threadCount1 = Math.max(threadCount1, 1);
                } else {
                    threadCount1 = 1;
                }

                // One slot per thread, holding the last written size that thread reported. The
                // slots are summed to give the overall progress.
                final AtomicLongArray progressArray = new AtomicLongArray(threadCount1);
                final int threadCount = threadCount1;
                final CountDownLatch latch = new CountDownLatch(threadCount);
                final Thread[] threads = new Thread[threadCount];
                // 0 表示没有错误
                final AtomicInteger status = new AtomicInteger(0);

                // All threads write into the same file at their own start offset, so ranges must
                // not overlap.
                for (int i = 0; i < threadCount; i++) {
                    final int index = i;
                    threads[i] = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A thread that starts after another has failed still counts down, or
                            // the await below would never return.
                            if (status.get() != 0) {
                                latch.countDown();
                                return;
                            }
                            // For example, size 10 with 3 threads gives part 3 and ranges 0–3, 4–6
                            // and 7–10. With one thread, index 0 gets 0 to the whole size.
                            final long start = rangeStart(index, resConfig.size, threadCount);
                            final long end = rangeEnd(index, resConfig.size, threadCount);


                            DownloadEnv.getDownloader().downloadRange(resConfig.toDownloadInfo(), start, end, new HttpDownloader.ChunkListener() {
                                @Override
                                public void onData(Object data) {
                                    if (status.get() != 0) {
                                        return;
                                    }
                                    if (data instanceof InputStream) {
                                        boolean isSuccess = saveStream((InputStream) data, file, start, resConfig, new ProgressListener() {
                                            @Override
                                            public void onProgress(long currentWriteSize, DownloadInfo downloadInfo) {
                                                // Replaces this thread's slot instead of adding to
                                                // it, then sums all slots, so each report
                                                // contributes only its latest value.
                                                progressArray.getAndSet(index, currentWriteSize);
                                                long totalWriteSize = 0;

                                                for (int i = 0; i < threadCount; i++) {
                                                    totalWriteSize += progressArray.get(i);
                                                }
                                                if (downloadListener != null) {
                                                    downloadListener.onDownloading(totalWriteSize, downloadInfo);
                                                }
                                            }
                                        });
                                        if (!isSuccess) {
                                            // 保存文件失败
                                            status.set(51);
                                        }
                                    } else {
                                        // 没有拿到输入流
                                        status.set(50);
                                    }
                                }

                                @Override
                                public void onError(int errorCode) {
                                    if (status.get() != 0) {
                                        return;
                                    }
                                    // The downloader's own error code becomes the task's failure
                                    // code, and this ends the task in the same way as the 50 and
                                    // 51 codes.
                                    status.set(errorCode);
                                }
                            });

                            // The latch reaches zero once each thread has either skipped or
                            // returned from downloadRange.
                            latch.countDown();
                        }
                    });
                    threads[i].start();
                }

                try {
                    // If interrupted, the wait ends early and the code still goes on to read
                    // status and check the file.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                final int downloadErrorCode;
                if (status.get() != 0) {
                    downloadErrorCode = status.get();
                } else {
                    // MD5 checking and the final move only happen when no range thread reported an
                    // error.
                    downloadErrorCode = checkAndSaveRes(resConfig, file);
                }

                if (downloadErrorCode == 0) {
                    //下载成功执行
                    if (downloadListener != null) {
                        // The listener is notified before the URL leaves downloadingUrls, so a
                        // request arriving in between is still treated as a duplicate.
                        downloadListener.onDownloadSuccess(resConfig.toDownloadInfo());
                    }
                    resConfig.endDownloadTime = System.currentTimeMillis();
                    resConfig.threadCount = threadCount;
                    downloadingUrls.remove(resConfig.downloadUrl);
                    ResReporter.reportSuccess(resConfig);
                } else {
                    //下载失败执行
                    if (downloadListener != null) {
                        final DownloadInfo info = resConfig.toDownloadInfo();
                        info.setStatus(downloadErrorCode);
                        downloadListener.onDownloadFail(info, new Exception("ERROR_CHECK_RENAME"));
                    }
                    resConfig.threadCount = threadCount;
                    downloadingUrls.remove(resConfig.downloadUrl);
                    ResReporter.reportError(resConfig, downloadErrorCode);
                }
            }
        });
    }

    /**
     * Writes the stream into the shared file starting at startIndex and turns each progress value
     * into a ProgressListener call with a fresh DownloadInfo. On IOException it deletes the whole
     * temp file, not just this range, and returns false. The stream is closed in every case.
     */
    private boolean saveStream(final InputStream is, final File file, long startIndex, final ResConfig apkFileConfig, final ProgressListener listener) {
        DebugLog.i("Download", "enter save " + file.getAbsolutePath());
        boolean saveSuccess;
        try {
            FileUtil.saveStream(file, is, startIndex, new FileUtil.SaveProgressListener() {
                @Override
                public void onProgress(long readSize) {
                    if (listener != null) {
                        listener.onProgress(readSize, apkFileConfig.toDownloadInfo());
                    }
                }
            });
            saveSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            saveSuccess = false;
            file.delete();
        } finally {
            FileUtil.close(is);
        }
        return saveSuccess;
    }

    /**
     * Returns 0 only when the file is non-empty, its MD5 matches and it ends up at the final path.
     * Other results are -1 for a missing or empty file, 4 for an MD5 mismatch, 10 or 11 when
     * copying after a failed rename fails, and 12 when the temp file cannot be removed after a
     * copy.
     */
    private int checkAndSaveRes(ResConfig apkFileConfig, File file) {
        boolean write;
        int errorCode = -1;
        if (file.exists() && file.length() > 0) {
            String fileMd5 = FileUtil.getMd5(file.getAbsolutePath());
            boolean md5Match = !TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(apkFileConfig.md5);
            boolean renameSuccess = false;
            if (!md5Match) {
                errorCode = 4;

                Log2.e(TAG, "md5 not match!! FileMd5 " + fileMd5 + " apkFileConfig.md5 " + apkFileConfig.md5
                        + "\n FileSize " + file.length() + " configSize " + apkFileConfig.size);
                // The frequency limit is only recorded for mismatches seen on Wi-Fi.
                // startDownloadTask checks it later and fails with status 2.
                if (NetworkUtil.isWifi()) {
                    //记录至本地，限制该资源的下载频率
                    FrequencyLimiter.setLimited("res_download_" + apkFileConfig.id, 2);
                }
                renameSuccess = true;
            } else {
                //rename local tmp file
                String tmpLocal = PathUtil.getResPath(DownloadEnv.getContext(), apkFileConfig.id, "" + apkFileConfig.version);
                // A successful rename moves the verified temp file to the final versioned resource
                // path, the same path prepareDownload checks to skip a repeat download.
                renameSuccess = file.renameTo(new File(tmpLocal));
                if (renameSuccess) {
                    apkFileConfig.local = tmpLocal;
                    DebugLog.i(TAG, "rename tmp to " + apkFileConfig.local);
                } else {
                    Log2.e(TAG, "rename fail!!!" + apkFileConfig.local);
                    File target = new File(tmpLocal);
                    try {
                        FileUtil.copyFile(file, target);
                        apkFileConfig.local = tmpLocal;
                    } catch (IOException e) {
                        e.printStackTrace();
                        apkFileConfig.local = null;
                        errorCode = 10;

                        Log2.e(TAG, "rename & copy fail!!!" + apkFileConfig.local);
                        if (!file.delete()) {
                            errorCode = 11;
                            Log2.e(TAG, "rename & copy & delete tmp fail!!!" + apkFileConfig.local);
                        }
                    }
                    // After a successful copy the temp file must be removed. If that fails, the
                    // copied target is deleted too, so the result counts as a failure with code
                    // 12.
                    if (!TextUtils.isEmpty(apkFileConfig.local)) {
                        //copy success, delete tmp file
                        if (!file.delete()) {
                            target.delete();
                            apkFileConfig.local = null;
                            Log2.e(TAG, "rename & delete tmp fail!!!" + apkFileConfig.local);
                            errorCode = 12;
                        }
                    }
                    if (!TextUtils.isEmpty(apkFileConfig.local)) {
                        renameSuccess = true;
                    }
                }
            }
            write = md5Match && renameSuccess;
        } else {
            //文件不能为空
            write = false;
        }
        // Any failure deletes the temp file and clears local, so a later hasTempFile check finds
        // nothing to resume.
        if (!write) {
            file.delete();
            apkFileConfig.local = null;
        }
        // The config is saved in every outcome, so the store holds either the final path or a
        // cleared local path.
        ResConfigStore.getInstance().save(apkFileConfig);
        DebugLog.i(TAG, "checkAndSaveRes: " + apkFileConfig.local);
        return write ? 0 : errorCode;
    }

    /**
     * Posts to the main Looper, so all work posted here runs on the UI thread in the order it was
     * posted.
     */
    private void postToMain(Runnable r) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }

    private void confirmDownload(final ResConfig resConfig) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                // With skipConfirmDialog set, the callbacks get onDownloadConfirm and are cleared.
                // The manager starts no download itself on this path.
                if(skipConfirmDialog) {
                    ArrayList<DownloadCallback> callbacks = getCallbacks();
                    for (DownloadCallback cb : callbacks) {
                        if (cb != null) {
                            DebugLog.i(TAG, "----onDownloadConfirm----" + resId);
                            cb.onDownloadConfirm(resConfig.toDownloadInfo());
                        }
                    }
                    clearCallbacks();
                } else {
                    // With no live activity, the request ends without any callback or clear,
                    // leaving callbacks registered for this resId.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // Bytes to megabytes for the dialog text. For example, 5,242,880 bytes shows
                    // as 5.0.
                    float mbSize = 1.0f * resConfig.size / 1024 / 1024;
                    String content = String.format(Locale.CHINA, "下载需耗费%.1fM流量，是否确定下载？", mbSize);

                    // Only one confirm dialog per manager is shown; an earlier one still visible
                    // is dismissed first.
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    confirmDialog = new AlertDialog.Builder(activity, R.style.Common_Dialog)
                            .setMessage(content)
                            .setCancelable(false)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ArrayList<DownloadCallback> callbacks = getCallbacks();
                                    for (DownloadCallback cb : callbacks) {
                                        if (cb != null) {
                                            cb.onDownloadCancel(resConfig.toDownloadInfo());
                                        }
                                    }
                                    clearCallbacks();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs on the main thread from the click, so the MD5 and space
                                    // checks in prepareDownload run there before the task is
                                    // queued.
                                    prepareDownload(resConfig);
                                }
                            }).show();
                }

            }
        });
    }

    private boolean shouldAutoDownload(ResConfig resConfig) {
        // && binds tighter than ||. The gate passes on an allowed network when downloading is not
        // forbidden, or whenever the config allows mobile downloads.
        boolean mobile = isNetworkAllowed() && !resConfig.forbidDownload() || resConfig.canDownloadInMobile();
        // Any one reason is enough: the config's auto flag, an ASAP request, a stored version
        // newer than the caller's, a temp file to resume with the policy's auto-download on, or
        // preload allowed on an allowed network. Because download() always sets downloadAsap,
        // calls through it depend only on the network gate.
        return mobile && (resConfig.isAutoDownload() || downloadAsap
                || localVersion > 0 && ResConfigStore.compareVersion(localVersion, ResConfigStore.getLocalVersion(resConfig.id)) < 0
                || DownloadEnv.getPolicy().isAutoDownloadEnabled() && hasTempFile(resConfig)//断点续传
                || DownloadEnv.getPolicy().isAutoDownloadEnabled() && isNetworkAllowed() && DownloadEnv.getPolicy().isPreloadAllowed(resConfig.id)
        );
    }

    /**
     * True on Wi-Fi, or on other networks when the policy allows mobile use.
     */
    private boolean isNetworkAllowed() {
        return NetworkUtil.isWifi() || DownloadEnv.getPolicy().isMobileAllowed();
    }

    /**
     * Resume is only considered for a stored local path ending in .tmp that still exists on disk.
     */
    private boolean hasTempFile(ResConfig localConfig) {
        if (TextUtils.isEmpty(localConfig.local)) {
            return false;
        }
        if (!localConfig.local.endsWith(".tmp")) {
            return false;
        }
        File temp = new File(localConfig.local);
        return temp != null && temp.exists();
    }

    /**
     * Range i starts one byte past the end of range i-1. For size 10 and 3 threads this gives 0, 4
     * and 7. Both later branches compute the same value.
     */
    private long rangeStart(int index, long size, int threadCount) {
        long part = size / threadCount;
        if (index == 0) {
            return 0;
        }
        if (index == threadCount - 1) {
            return index * part + 1;
        } else {
            return index * part + 1;
        }
    }

    /**
     * The last range ends at size, so it also takes the remainder of the division. For size 11 and
     * 3 threads the ends are 3, 6 and 11.
     */
    private long rangeEnd(int index, long size, int threadCount) {
        long part = size / threadCount;
        if (index == 0) {
            return part;
        }
        if (index == threadCount - 1) {
            return size;
        } else {
            return (index + 1) * part;
        }
    }

    //could download only when not in downloading list
    private boolean canStartDownload(ResConfig resConfig) {
        // Called under the class lock. A URL that is not yet listed may always start.
        if (downloadingUrls.contains(resConfig.downloadUrl)) {
            //这里只对PRIOR_ASAP生效
            //manager若要下载PRIOR_ASAP,需从并发队列中删除后重新加入队列使优先级生效
            DebugLog.i(TAG, "already in downloadingList" + resConfig.downloadUrl);
            // A non-ASAP duplicate is refused outright.
            if (!downloadAsap) {
                return false;
            }
            // For an ASAP duplicate, the still-queued task for the same URL is removed so the
            // caller can queue it again with a fresh, higher priority. If the task is no longer in
            // the queue, for example because it is already running, the request is refused.
            PriorityBlockingQueue queue = DownloadQueue.getQueue();
            DebugLog.i(TAG, "queue Size: " + queue.size());
            Iterator iterator = queue.iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                if (object instanceof DownloadQueue.DownloadTask) {
                    DownloadQueue.DownloadTask task = (DownloadQueue.DownloadTask) object;
                    if (resConfig.downloadUrl.equals(task.getUrl())) {
                        iterator.remove();
                        // Removing the URL here lets startDownloadTask add it again right after
                        // this returns true.
                        downloadingUrls.remove(resConfig.downloadUrl);

                        DebugLog.i(TAG, "do readd " + resConfig.id);
                        return true;
                    }
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Called under the class lock. An ASAP call returns the next counter value, 101 on the first
     * call. Otherwise the configured priority is used, with values of 100 or more lowered to 99
     * and a warning logged; for example, 150 becomes 99.
     */
    private int nextPriority() {
        if (downloadAsap) {
            return ++asapPriority;
        } else {
            int ret = priority;
            if (ret >= 100) {
                ret = 99;
                DebugLog.w(PRIORITY, "cannot set priority >= PRIOR_ASAP_BASE when do not need downloadAsap");
            }
            return ret;
        }
    }

    /**
     * No setter here assigns priority, so managers built this way use a non-ASAP priority of 0.
     */
    public static class Builder {
        private String resId;
        private DownloadCallback callback;

        private int version = -1;
        private int priority;
        private boolean notifyOnNoSpace;//为true通知业务去处理清理文件等，false弹出toast提示清理
        private boolean skipConfirmDialog;//是否跳过弹窗确认，直接进行下载, true:跳过确认弹框
        private Activity activity;

        /**
         * @param resId 业务侧注册id
         * @param activity context to show dialog
         */
        public Builder(String resId, Activity activity) {
            this.resId = resId;
            this.activity = activity;
        }

        /**
         * A null callback is allowed; registerCallback then registers nothing for this manager.
         */
        public Builder setCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 本地版本号，默认-1
         */
        public Builder setVersion(int version) {
            // Only values above 0 trigger the upgrade notification and the deletion of the old
            // version when the resource is closed.
            this.version = version;
            return this;
        }

        /**
         * 是否通知业务清理,如果不设置，弹出系统默认toast提示
         */
        public Builder setNotifyOnNoSpace(boolean notifyOnNoSpace) {
            this.notifyOnNoSpace = notifyOnNoSpace;
            return this;
        }

        /**
         * 弹窗确认标志位
         * 不设置则统一弹窗确认
         */
        public Builder setSkipConfirmDialog(boolean skipConfirmDialog) {
            this.skipConfirmDialog = skipConfirmDialog;
            return this;
        }
    }
}
