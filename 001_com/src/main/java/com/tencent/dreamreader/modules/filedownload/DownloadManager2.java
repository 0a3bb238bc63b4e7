/*
 * Coordinates file downloads through a single shared manager. Callers describe a download, the
 * manager caches one DownloadInfo per id, wraps it in a DownloadTask and hands it to a small
 * priority scheduler of DownloadWorker threads. New workers wait in a priority queue and at most
 * two run at once. A newly submitted worker stops any running worker of lower priority, and every
 * stop or removal re-scans the queue so waiting work fills the freed slots. Tasks report back
 * through the DownloadCallback methods, which forward state codes to the per-task ProgressListener
 * and, for most task kinds, to DownloadNotificationManager.
 */
package com.tencent.dreamreader.modules.filedownload;

import com.tencent.storage.FilePaths;
import com.tencent.dreamreader.components.Record.dubbing.DubbingItem;
import com.tencent.dreamreader.components.VersionUpdate.UpdateManager;
import com.tencent.dreamreader.modules.filedownload.info.DownloadInfo;
import com.tencent.dreamreader.modules.filedownload.info.DownloadProgress;
import com.tencent.dreamreader.modules.filedownload.listener.DownloadCallback;
import com.tencent.dreamreader.modules.filedownload.listener.ProgressListener;
import com.tencent.dreamreader.modules.filedownload.task.DownloadTask;
import com.tencent.dreamreader.modules.filedownload.task.DownloadTask2;
import com.tencent.dreamreader.modules.filedownload.task.KeyLockManager;
import com.tencent.dreamreader.modules.filedownload.util.DownloadClock;
import com.tencent.dreamreader.modules.filedownload.util.DownloadFileHelper;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.utils.format.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 下载管理#线程优先级#暂停#启动<br/>
 */
public class DownloadManager2 implements DownloadCallback {

    /**
     * Monitor guarding activeWorkers and waitingWorkers. Java monitors are reentrant, so stop()
     * can reach removeWorker while stopWorkersBelow already holds this lock without blocking
     * itself.
     */
    public static final Object lock = new Object();
    /**
     * 任务配置信息
     */
    private ConcurrentHashMap<String, DownloadInfo> taskInfos = new ConcurrentHashMap();
    /**
     * 下载任务
     */
    private ConcurrentHashMap<String, DownloadTask2> runnables = new ConcurrentHashMap();
    /**
     * 临时下载任务缓存
     */
    private ConcurrentHashMap<String, DownloadTask2> tempRunnables = new ConcurrentHashMap();
    /**
     * 下载回调监听
     */
    private ConcurrentHashMap<String, ProgressListener> listeners = new ConcurrentHashMap();
    /**
     * 键值对
     */
    private ConcurrentHashMap<String, String> values = new ConcurrentHashMap();
    /**
     * 任务调度器
     */
    private DownloadClock scheduler = null;


    /**
     * Set to true by resume() and to false by pause().
     */
    public boolean running = false;
    // 正在执行的任务，同时最多2个
    private List<DownloadWorker> activeWorkers = new ArrayList<DownloadWorker>();
    /**
     * Created lazily by getInstance(); the private constructor keeps this the only instance.
     */
    private static DownloadManager2 instance;
    /**
     * poll() returns the worker with the largest priority value first. Workers with equal
     * priority come out in no defined order.
     */
    private Queue<DownloadWorker> waitingWorkers = new PriorityQueue<DownloadWorker>(20, //先放到优先级队列里，之后再取出来顺序执行
            new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return comparePriority((DownloadWorker) o1, (DownloadWorker) o2);
                }

                // Worked example: o1 with priority 2 against o2 with priority 1 gives -1, so o1 is
                // ordered ahead of o2.
                public int comparePriority(DownloadWorker o1, DownloadWorker o2) {
                    if (o1.getPriority() > o2.getPriority()) {
                        return -1;
                    } else if (o1.getPriority() < o2.getPriority()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

    /**
     * 文件长度记录
     */
    private Map<String, Long> fileLengths = new HashMap<String, Long>();


    /**
     * Source of the per-url objects returned by getCache.
     */
    private KeyLockManager cache = new KeyLockManager();

    private DownloadManager2() {

    }

    /**
     * Synchronized so that two threads calling this for the first time cannot each build a
     * manager.
     */
    public static synchronized DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    /**
     * Delegates with an empty tag, which becomes the jumpOutUrl if this call is the one that
     * creates the cached DownloadInfo.
     */
    public void addTask(String id, String filename, String downUrl, String apkName, String versionCode, int bufferSize, ProgressListener l) {
        addTaskWithTag(id, filename, downUrl, apkName, versionCode, bufferSize, l, "");
    }

    /**
     * Requires a non-empty id, filename, downUrl and apkName. If any of them is null or empty, the
     * call does nothing and no listener callback is made.
     */
    public void addTaskWithTag(String id, String filename, String downUrl, String apkName, String versionCode, int bufferSize, ProgressListener l, String tag) {
        if (id == null || "".equals(id)) {
            return;
        }
        if (filename == null || "".equals(filename)) {
            return;
        }
        if (downUrl == null || "".equals(downUrl)) {
            return;
        }
        if (apkName == null || "".equals(apkName)) {
            return;
        }
        if (isInvalid(downUrl)) {
            return;
        }
        // hasTask builds or reuses the info cached for this id, and startTask reads that same
        // cached info. It therefore finds the same title in runnables, and scheduleTask stops that
        // worker instead of queuing a second one.
        if (hasTask(id, downUrl, filename, versionCode, bufferSize, UpdateManager.UpdateController.isEnabled(), tag)) {//如果已经加到下载队列里了那就直接start它
            startTask(id, downUrl, filename, versionCode, bufferSize, apkName, null, null, l,
                    UpdateManager.UpdateController.isEnabled(), false, false);
            return;
        }

        // A space status of 771 leads to launchApp, and no task is created or scheduled.
        if (DownloadFileHelper.getSpaceStatus(Md5Utils.parseInt(versionCode)) == 771) {
            DownloadFileHelper.launchApp(downUrl);
        } else {
            // This call also creates and caches the DownloadInfo for the id if it is absent, with
            // tag stored as its jumpOutUrl.
            int taskState = getTaskState(id, downUrl, filename, versionCode, bufferSize, UpdateManager.UpdateController.isEnabled(), false, false, tag);
            // 772 is the same code onSuccess reports. Here it routes to installNormalApk instead
            // of downloading again.
            if (taskState == 772) {
                //文件已经下载好了
                DownloadFileHelper.installNormalApk(id, downUrl, filename, versionCode, bufferSize);
            } else {
                startTask(id, downUrl, filename, versionCode, bufferSize, apkName, null, null, l,
                        UpdateManager.UpdateController.isEnabled(), false, false);
            }
        }
    }

    /**
     * 开始下载任务
     *
     * @param id             id
     * @param downUrl        下载地址
     * @param filename       文件名称
     * @param versionCode    版本
     * @param l              回调事件
     * @param isAutoInstall  是否自动安装
     */
    public void startTask(String id, String downUrl, String filename, String versionCode, int bufferSize, String apkName,
                          String url, String description, ProgressListener l,
                          boolean enableTask, boolean isAutoInstall, boolean isSilentInstal) {
        // Only the id and URL are checked here; callers such as addTaskWithTag have already
        // validated the other arguments.
        if (id == null || id.equals("")) {
            return;
        }
        if (isInvalid(downUrl)) {
            return;
        }
        // cancelPending runs before every scheduling attempt, including attempts that end up
        // stopping an existing task.
        DownloadTaskManager.getInstance().cancelPending();
        DownloadInfo downloadInfo = createTaskInfo(id, downUrl, filename, versionCode, bufferSize, enableTask,
                isAutoInstall, isSilentInstal);
        // These fields are overwritten even on a cached info, so the latest call wins. bufferSize
        // also decides the worker priority (getPriority) and whether notifications and installs
        // happen.
        downloadInfo.bufferSize = bufferSize;
        downloadInfo.packageName = apkName;
        downloadInfo.extraUrl = url;
        downloadInfo.extraDescription = description;
        // values maps a download URL to the first id that started it; later ids for the same URL
        // leave that mapping unchanged.
        String oldId = getValue(downUrl);
        if (oldId == null) {
            putValue(downUrl, id);
        }
        scheduleTask(downloadInfo, l);
    }

    /**
     * Builds a fresh info of kind 516, so the task runs at priority 2, posts no notifications and
     * is never installed by onSuccess.
     */
    public void enqueueTask(String downloadUrl, String filepath, String path, String size, ProgressListener l) {
        if (isInvalid(filepath)) {
            return;
        }
        DownloadInfo downloadInfo = DownloadFileHelper.createNormalTask(downloadUrl, filepath, path, size, 516);
        downloadInfo.bufferSize = 516;
        startTaskInfo(downloadInfo, l);
    }

    /**
     * 开始加入下载任务
     *
     * @param taskInfo 实体类对象
     * @param l        设置回调
     */
    public void startTaskInfo(DownloadInfo taskInfo, ProgressListener l) {
        // Acts as a toggle keyed by title: an already registered task has its worker stopped,
        // otherwise a new task is built. Unlike scheduleTask, it does not check for free slots.
        DownloadTask2 task = getRunnable(taskInfo.title);
        //任务已经添加就直接停止它了
        if (task != null) {
            stopRunnable(task);
        } else {//任务没有添加过，那就添加到队列里
            DownloadProgress progress = createProgress(taskInfo);
            putListener(taskInfo.title, l);
            taskInfo.autoInstall = false;
            // onStart runs before the task is submitted. The listener therefore sees 774 and 777
            // with the bytes already on disk even if the worker then waits in the queue.
            onStart(taskInfo, progress);
            task = new DownloadTask(taskInfo.url, 100, taskInfo, this);
            task.setResult(progress);
            // The task is registered before submit, so getRunnable and pauseTask can find it by
            // title while it is still queued.
            putRunnable(taskInfo.title, task);
            submit(task, getPriority(taskInfo), isNewsGameTask(taskInfo));
        }
    }

    private void scheduleTask(DownloadInfo taskInfo, ProgressListener l) {
        DownloadTask2 task = getRunnable(taskInfo.title);
        //任务已经添加就直接停止它了
        if (task != null) {
            stopRunnable(task);
        } else {//任务没有添加过，那就添加到队列里
            DownloadProgress progress = createProgress(taskInfo);
            putListener(taskInfo.title, l);
            task = new DownloadTask(taskInfo.url, 100, taskInfo, this);
            task.setResult(progress);
            // When two workers are already active, the listener gets onCancelled (775) instead of
            // onStart. The task is still registered and submitted, so promoteWaiting can later
            // start it from the queue, or it can preempt a lower-priority worker. Only tasks that
            // found a free slot are kept in tempRunnables.
            if (!isQueueFull()) {
                taskInfo.autoInstall = false;
                onStart(taskInfo, progress);
                //将任务加入临时任务队列
                putTempRunnable(taskInfo.title, task);
            } else {
                onCancelled(taskInfo, progress);
            }
            putRunnable(taskInfo.title, task);
            submit(task, getPriority(taskInfo), isNewsGameTask(taskInfo));
        }
    }

    /**
     * btnText is read as the path of the partial file and descText as a text file holding the
     * expected total. Example: a 4096-byte partial file and a text file containing "10000" give
     * downloaded 4096 and total 10000.
     */
    private DownloadProgress createProgress(DownloadInfo info) {
        DownloadProgress progress = new DownloadProgress();
        String filePathName = info.btnText;
        File file = new File(filePathName);
        long hasDownloadBytes = 0;
        long total = 0;
        // A missing file leaves the downloaded count at 0.
        if (file != null && file.exists()) {
            hasDownloadBytes = file.length();
        }

        String fileLength = DownloadFileHelper.readTextFile(info.descText);
        if (fileLength != null && !fileLength.equals("")) {
            // Non-numeric length text is logged and the total stays 0.
            try {
                total = Long.valueOf(fileLength);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        progress.setDownloadedBytes(hasDownloadBytes);
        progress.setTotalBytes(total);
        progress.setState(2);
        return progress;
    }

    public void pauseTask(String id) {
        // runnables is keyed by title, so this matches only when the id equals the title.
        // downloadBgm sets both to the same hash.
        DownloadTask2 task = runnables.get(id);
        if (task != null) {
            stopRunnable(task);
        }
    }

    /**
     * Stops the worker of every registered task that is not resumable. Resumable workers, such as
     * news game tasks and tasks from startNew, keep running. Each stop removes its worker and may
     * start a waiting one during this loop.
     */
    public void pauseAll() {
        for (String key : runnables.keySet()) {
            DownloadTask2 task = runnables.get(key);
            if (task != null) {
                DownloadWorker worker = findWorker(task);
                if (worker != null && !worker.isResumable()) {
                    worker.stop();
                }
            }
        }
    }

    /**
     * Description: 是否下载超过个数<br/>
     */
    private boolean isQueueFull() {
        synchronized (lock) {
            int coreSize = 2;

            // Counts only activeWorkers, so this can report free slots while waitingWorkers still
            // holds entries.
            return activeWorkers.size() >= coreSize;
        }
    }

    /**
     * 获取任务状态
     *
     * @param versionCode 版本
     * @return 任务状态，不存在的任务返回-1
     */
    public int getTaskProgress(String id, String downUrl, String filename, String versionCode,
                               int bufferSize, boolean showNot, String tag) {
        // Even a pure query creates and caches a DownloadInfo for an unseen id. The result is the
        // registered task's own state, or -1 when no task exists under the info's title.
        DownloadInfo downloadInfo = getOrCreateTaskInfo(id, downUrl, filename, versionCode,
                bufferSize, showNot, false, false, tag);
        if (downloadInfo != null) {
            DownloadTask2 task = getRunnable(downloadInfo.title);
            if (task != null) {
                return task.getState();
            } else {//任务不存在
                return -1;
            }
        }
        return -1;
    }

    /**
     * 获取任务状态
     *
     * @param id
     * @return int
     */
    public int getProgressById(String id) {
        // Uses the id directly as the runnables key.
        DownloadTask2 t = getRunnable(id);
        if (t == null) {
            return -1;
        }
        return t.getState();
    }

    /**
     * 是否有任务
     * @param versionCode 版本
     * @return 任务
     */
    public boolean hasTask(String id, String downUrl, String filename, String versionCode,
                           int bufferSize, boolean showNot, String tag) {
        // Returns true for any registered task, whatever state getState reports.
        int progress = getTaskProgress(id, downUrl, filename, versionCode, bufferSize, showNot, tag);
        if (progress != -1) {
            return true;
        } else {
            return false;
        }
    }

    public Object getCache(String url) {
        return cache.getLock(url);
    }

    public DownloadTask2 getRunnable(String id) {
        if (id == null) {
            return null;
        }
        return runnables.get(id);
    }

    public void putRunnable(String id, DownloadTask2 task) {
        if (Md5Utils.isEmpty(id)) {
            return;
        }

        runnables.put(id, task);
    }

    public void removeRunnable(String id) {
        if (Md5Utils.isEmpty(id)) {
            return;
        }
        runnables.remove(id);
    }

    public void putTempRunnable(String id, DownloadTask2 task) {
        if (Md5Utils.isEmpty(id)) {
            return;
        }

        tempRunnables.put(id, task);
    }

    public void removeTempRunnable(String id) {
        if (Md5Utils.isEmpty(id)) {
            return;
        }
        tempRunnables.remove(id);
    }

    public void putListener(String id, ProgressListener listener) {
        // A null listener leaves any listener already stored for that id in place.
        if (Md5Utils.isEmpty(id) || listener == null) {
            return;
        }

        listeners.put(id, listener);
    }

    public ProgressListener getListener(String id) {
        if (Md5Utils.isEmpty(id)) {
            return null;
        }
        return listeners.get(id);
    }

    public void putValue(String key, String value) {
        // A null key is ignored. A null value would make ConcurrentHashMap.put throw
        // NullPointerException.
        if (key == null) {
            return;
        }
        values.put(key, value);
    }

    public String getValue(String downUrl) {
        if (downUrl == null) {
            return null;
        }
        return values.get(downUrl);
    }

    private DownloadInfo createTaskInfo(String id, String downUrl, String filename,
                                        String versionCode, int bufferSize, boolean showNot, boolean isAutoInstall, boolean isSilentInstall) {
        // The jumpOutUrl is always empty here. Because the cache is keyed by id, the other
        // arguments matter only the first time an id is seen.
        return getOrCreateTaskInfo(id, downUrl, filename, versionCode, bufferSize,
                showNot, isAutoInstall, isSilentInstall, "");
    }

    /**
     * 构造任务
     *
     * @param id            id
     * @param filename      文件名称
     * @return 任务信息
     */
    private DownloadInfo getOrCreateTaskInfo(String id, String downUri, String filename, String size,
                                             int bufferSize, boolean showNot, boolean isAutoInstall, boolean isSilentInstall, String jumpOutUrl) {
        if (id == null) {
            return null;
        }

        // The first call for an id fixes its URL, filename, size and options; later calls with
        // different arguments get the cached info unchanged.
        DownloadInfo downloadInfo = taskInfos.get(id);
        //没有就构造它!
        if (downloadInfo == null) {
            downloadInfo = DownloadFileHelper.createNormalTaskWithOptions(id, downUri,
                    filename, size, bufferSize, showNot, isSilentInstall, isAutoInstall, jumpOutUrl);
            cacheTaskInfo(id, downloadInfo);
        }
        return downloadInfo;
    }

    private void cacheTaskInfo(String id, DownloadInfo taskInfo) {
        if (id == null || taskInfo == null) {
            return;
        }
        taskInfos.put(id, taskInfo);
    }

    public int getTaskState(String id, String downUrl, String filename, String versionCode,
                            int bufferSize, boolean showNot, boolean isAutoInstall, boolean isSilentInstall, String tag) {

        DownloadInfo taskInfo = getOrCreateTaskInfo(id, downUrl, filename, versionCode, bufferSize, showNot,
                isAutoInstall, isSilentInstall, tag);

        int downloadState = DownloadFileHelper.getDownloadStatus(taskInfo);
        // Worked cases: a file status of 772 is returned as is. Otherwise a registered task in
        // state 0 gives 775, and state 1 or 2 gives 774. Any other value, including -1 when no
        // task exists, keeps the file status.
        if (downloadState != 772) {
            switch (getTaskProgress(id, downUrl, filename, versionCode, bufferSize, showNot, tag)) {
                case 0:
                    downloadState = 775;
                    break;
                case 1:
                case 2:
                    downloadState = 774;
                    break;
                default:
                    break;
            }
        }
        return downloadState;
    }

    @Override
    public void onStart(DownloadInfo downloadInfo, Object object) {
        ProgressListener listener = getListener(downloadInfo.title);
        DownloadProgress progress = (DownloadProgress) object;
        if (listener != null) {
            long current = progress.getDownloadedBytes();
            long total = progress.getTotalBytes();
            // The listener receives 774 and then 777, but the notification below receives only
            // 774.
            listener.onProgress(downloadInfo.url, 774, current, total);
            listener.onProgress(downloadInfo.url, 777, current, total);
        }
        dispatchState(downloadInfo, 774, progress.getDownloadedBytes(),
                progress.getTotalBytes());
        // The clock is created on the first start, so the pause tick cannot fire before any task
        // has started.
        initScheduler();
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo, long current, long total) {
        // Progress ticks reach only the listener; the notification is not updated from here.
        ProgressListener listener = getListener(downloadInfo.title);
        if (listener != null) {
            listener.onProgress(downloadInfo.url, 774, current, total);
        }
    }

    @Override
    public void onError(DownloadInfo downloadInfo, Object object) {
        ProgressListener listener = getListener(downloadInfo.title);
        DownloadProgress progress = (DownloadProgress) object;
        if (listener != null) {
            // Errors are reported as 770 to both the listener and the notification.
            listener.onProgress(downloadInfo.url, 770, progress.getDownloadedBytes(),
                    progress.getTotalBytes());
        }
        dispatchState(downloadInfo, 770, progress.getDownloadedBytes(),
                progress.getTotalBytes());
    }

    @Override
    public void onSuccess(DownloadInfo downloadInfo, Object object) {
        ProgressListener listener = getListener(downloadInfo.title);
        DownloadProgress progress = (DownloadProgress) object;
        int bufferSize = downloadInfo.bufferSize;
        if (listener != null) {
            listener.onProgress(downloadInfo.url, 772, progress.getDownloadedBytes(),
                    progress.getTotalBytes());
            // Kinds 512 and 516 are only reported as 772. For other kinds, an install is
            // attempted, and if installApkIfPackageMatches returns false the listener also gets
            // 769 with 0 of 1.
            if (downloadInfo.bufferSize != 512 &&
                    downloadInfo.bufferSize != 516) {
                if (!DownloadFileHelper.installApkIfPackageMatches(downloadInfo.description, downloadInfo.savePath)) {
                    listener.onProgress(downloadInfo.url, 769, 0, 1);
                }
            }
        } else {
            // Without a listener, only kind 514 is installed, and a failed install is not
            // reported.
            if (downloadInfo.bufferSize == 514) {
                DownloadFileHelper.installApkIfPackageMatches(downloadInfo.description, downloadInfo.savePath);
            }
        }
        dispatchState(downloadInfo, 772, progress.getDownloadedBytes(),
                progress.getTotalBytes());
    }

    @Override
    public void onPause(DownloadInfo downloadInfo, Object object) {
        ProgressListener listener = getListener(downloadInfo.title);
        DownloadProgress progress = (DownloadProgress) object;
        if (listener != null) {
            // A pause is reported as 776.
            listener.onProgress(downloadInfo.url, 776, progress.getDownloadedBytes(),
                    progress.getTotalBytes());
        }
        dispatchState(downloadInfo, 776, progress.getDownloadedBytes(),
                progress.getTotalBytes());
    }

    public void onCancelled(DownloadInfo downloadInfo, Object object) {
        ProgressListener listener = getListener(downloadInfo.title);
        DownloadProgress progress = (DownloadProgress) object;
        if (listener != null) {
            // Besides onCancel callbacks from tasks, scheduleTask calls this when both worker
            // slots are busy.
            int value = DownloadFileHelper.calcProgressPercent(progress.getDownloadedBytes(),
                    progress.getTotalBytes());
            listener.onProgress(downloadInfo.url, 775, progress.getDownloadedBytes(),
                    progress.getTotalBytes());
        }
        dispatchState(downloadInfo, 775, progress.getDownloadedBytes(),
                progress.getTotalBytes());
    }

    /**
     * Description: 通知下载中心状态<br/>
     */
    private void dispatchState(DownloadInfo downloadInfo, int state, long receivedBytes, long totalBytes) {
        // Kinds 512 and 516 (background music and enqueueTask downloads) never reach the
        // notification manager; a task with bufferSize 514, for example, does.
        if (downloadInfo.bufferSize != 512 &&
                downloadInfo.bufferSize != 516) {
            DownloadNotificationManager.getInstance().update(downloadInfo, state, receivedBytes, totalBytes);
        }
    }

    /**
     * 初始化调度器
     */
    private void initScheduler() {
        if (scheduler == null) {
            // The only work done on each tick is pauseAll; onStart of the clock callback is empty.
            scheduler = new DownloadClock(Application.getInstance(), new DownloadClock.Callback() {
                @Override
                public void onTick() {
                    //暂停下载任务
                    DownloadManager2.this.pauseAll();
                }

                @Override
                public void onStart() {

                }
            });
        }
    }


    public void resume() {
        running = true;
        // Stops every active or waiting worker with priority 0 or 1, which covers ordinary kinds
        // and 512. Workers of kinds 514 and 516 (priority 2) and those from startNew (100) are
        // left running.
        stopWorkersBelow(1);
    }


    public void pause() {
        running = false;
    }

    private void promoteWaiting() {


        // First drops active workers whose thread is null or interrupted. It then polls the
        // highest waiting worker and starts it until two are active or the queue is empty.
        // Example: one active worker and a queue of priorities 2 and 0 start the priority-2 worker
        // and leave priority 0 waiting.
        synchronized (lock) {
            if (activeWorkers == null) {
                return;
            }

            for (Iterator<DownloadWorker> iter = activeWorkers.iterator(); iter.hasNext(); ) {
                DownloadWorker worker = iter.next();
                if (worker.isFinished()) {
                    iter.remove();
                }
            }

            if (waitingWorkers == null) {
                return;
            }

            while (activeWorkers.size() < 2 && waitingWorkers.size() > 0) {
                DownloadWorker takeWorker = waitingWorkers.poll();
                if (takeWorker != null) {
                    takeWorker.start();
                }
                activeWorkers.add(takeWorker);
            }
        }
    }

    /**
     * Stops each active worker whose priority is strictly lower than the new worker's. Each stop
     * goes through removeWorker, which shrinks activeWorkers; that is why the loop walks a copy.
     */
    private void notifyPreempt(DownloadWorker preempt) {
        if (preempt == null) {
            return;
        }
        synchronized (lock) {
            if (activeWorkers == null) {
                return;
            }

            //我们copy一份新的来执行,否则会抛出ConcurrentModificationException
            ArrayList<DownloadWorker> workerList = new ArrayList<DownloadWorker>(activeWorkers);

            for (Iterator<DownloadWorker> iter = workerList.iterator(); iter.hasNext(); ) {
                DownloadWorker worker = iter.next();
                worker.preemptIfLower(preempt);
            }
        }
    }

    /**
     * Description: 插入下载线程，根据不同优先级<br/>
     */
    public void submit(DownloadTask2 task, int priority, boolean resumable) {
        if (task == null) {
            return;
        }

        synchronized (lock) {
            if (activeWorkers.contains(task)) {//包含这个任务线程直接return
                return;
            }

            if (waitingWorkers.contains(task)) {//包含这个任务线程直接return
                return;
            }
        }
        // The worker's thread is created here but only started when promoteWaiting takes it from
        // the queue.
        DownloadWorker newWorker = new DownloadWorker(task, priority, resumable);
        synchronized (lock) {//假如这个任务没有运行或者等待中，那就加入等待中
            // The worker is queued before preemption so that the promotion inside each stop can
            // pick it. Example with an empty queue: active priorities 0 and 1, and a priority-2
            // worker is submitted. The first stop starts the new worker, the second stop frees the
            // other slot, and one slot stays empty.
            waitingWorkers.add(newWorker);
        }

        notifyPreempt(newWorker);//新加进去的话需要停止掉那些低级别的

        promoteWaiting();//提升，并且开始运行等待中的任务
    }

    private void removeWorker(DownloadWorker worker) {
        if (worker == null) {
            return;
        }

        // Removes the worker from both collections. promoteWaiting then runs after the block and
        // takes the lock again.
        synchronized (lock) {
            if (activeWorkers != null && activeWorkers.contains(worker)) {
                activeWorkers.remove(worker);
            }

            if (waitingWorkers != null && waitingWorkers.contains(worker)) {
                waitingWorkers.remove(worker);
            }
        }

        promoteWaiting(); //移除之后重新扫描线程列表
    }

    /**
     * Removes the worker from scheduling without calling task.cancel or interrupting its thread,
     * unlike stopRunnable.
     */
    public void cancelRunnable(DownloadTask2 task) {
        if (task == null) {
            return;
        }

        DownloadWorker worker = findWorker(task);
        if (worker != null) {
            removeWorker(worker);
        }
    }

    /**
     * Does nothing when no worker matches. Entries in runnables and listeners are not touched
     * here.
     */
    public void stopRunnable(DownloadTask2 task) {
        if (task == null) {
            return;
        }
        DownloadWorker worker = findWorker(task);
        if (worker != null) {
            worker.stop();//这里开始暂停下载
        }
    }

    /**
     * The bound is inclusive. Workers are collected first and then stopped while the lock is still
     * held, and each stop re-enters the lock through removeWorker.
     */
    public void stopWorkersBelow(int priority) {
        ArrayList<DownloadWorker> workers = new ArrayList<DownloadWorker>();
        synchronized (lock) {
            if (activeWorkers != null) {
                for (DownloadWorker worker : activeWorkers) {
                    if (worker.getPriority() <= priority) {
                        workers.add(worker);
                    }
                }
            }

            if (waitingWorkers != null) {
                for (DownloadWorker worker : waitingWorkers) {
                    if (worker.getPriority() <= priority) {
                        workers.add(worker);
                    }
                }
            }

            if (workers != null) {
                for (DownloadWorker worker : workers) {
                    worker.stop();
                }
            }
        }
    }


    /**
     * Matching is by task name, so a different task object with the same name finds the existing
     * worker. Active workers are searched before waiting ones.
     */
    private DownloadWorker findWorker(DownloadTask2 task) {
        if (task == null) {
            return null;
        }
        synchronized (lock) {

            if (activeWorkers != null) {//首先查找正在执行的线程
                for (DownloadWorker worker : activeWorkers) {
                    if (worker.matches(task)) {
                        return worker;
                    }
                }
            }

            // 再查看等待执行的线程队列
            if (waitingWorkers != null) {
                for (DownloadWorker worker : waitingWorkers) {
                    if (worker.matches(task)) {
                        return worker;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Pairs a task with its own Thread and with the priority and resumable flags that the
     * scheduler and pauseAll read.
     */
    public class DownloadWorker {

        boolean resumable = false;
        DownloadTask2 task = null;
        Thread thread = null;
        int priority;

        public DownloadWorker(DownloadTask2 task, int priority, boolean resumable) {
            if (task == null) {
                return;
            }
            this.task = task;
            this.thread = new Thread(task);
            this.priority = priority;
            this.resumable = resumable;
        }

        /**
         * A Thread can be started only once; a second start throws IllegalThreadStateException.
         * promoteWaiting is the only caller shown, once per poll.
         */
        public void start() {

            if (thread == null && task != null) {
                this.thread = new Thread(task);
            }

            if (thread != null) {
                thread.start();
            }
        }

        /**
         * cancel runs on the task before the interrupt, then removeWorker lets a waiting worker
         * take the freed slot.
         */
        public void stop() {
            if (task != null) {
                task.cancel();
            }
            if (thread != null) {
                thread.interrupt();//中断该线程(中止)
            }
            removeWorker(this);//删除该线程
        }

        public int getPriority() {
            return priority;
        }

        public void preemptIfLower(DownloadWorker preemptWorker) {
            // Strictly lower only: a worker of priority 2 keeps running when another priority-2
            // worker arrives.
            if (priority < preemptWorker.priority) {
                stop();
            }
        }

        public boolean matches(DownloadTask2 task) {
            if (task == null) {
                return false;
            }
            if (task.getName().equals(this.task.getName())) {
                return true;
            }
            return false;
        }

        /**
         * Reports true when there is no thread or its interrupt flag is set; promoteWaiting uses
         * this to drop workers from the active list.
         */
        public boolean isFinished() {
            if (thread == null) {
                return true;
            }
            return thread.isInterrupted();
        }

        public boolean isResumable() {
            return resumable;
        }
    }


    /**
     * Maps task kind to priority: 512 gives 1, 514 and 516 give 2, and anything else or a null
     * info gives 0.
     */
    public int getPriority(DownloadInfo info) {
        if (info == null) {
            return 0;
        }
        switch (info.bufferSize) {
            case 512:
                return 1;
            case 514:
            case 516:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 是否新闻游戏任务
     *
     * @param info 实体类信息
     */
    public boolean isNewsGameTask(DownloadInfo info) {
        // Only kind 516 is looked up, by savePath in DownloadStatusManager. The result becomes the
        // worker's resumable flag, which makes pauseAll skip it.
        if (info == null) {
            return false;
        }

        if (info.bufferSize == 516) {
            DownloadStatusManager.DownloadTaskInfo taskInfo = DownloadStatusManager.getInstance().getTaskInfo(info.savePath);
            if (taskInfo != null) {
                DownloadStatusManager.Category category = taskInfo.getCategory();
                if (category != null) {
                    return "news_news_game".equals(category.getName());
                }
            }
        }
        return false;
    }

    /**
     * 开始下载背景音乐
     * @param item       DubbingItem对象
     * @param l         回调事件
     */
    public void downloadBgm(final DubbingItem item, final ProgressListener l) {
        // The work runs as a TaskExecutor job, so this returns before the task is registered.
        TaskExecutor.submit(new Job("startRecordBgmDownLoad") {
            @Override
            public void run() {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.filePath = item.getUrl();
                // url and title are both the hash of the item URL, so the same item always maps to
                // the same title. The real download address is stored in description.
                downloadInfo.url = Md5Utils.md5(item.getUrl());//下载的地址MD5处理
                downloadInfo.title = Md5Utils.md5(item.getUrl());//下载的地址MD5处理
                downloadInfo.description = item.getDownloadUrl();
                downloadInfo.btnText = FilePaths.bgmDir + item.getName() + ".temp";
                // Rejects names whose canonical path leaves bgmDir, for example a name containing
                // "../".
                if (!isInsideDir(FilePaths.bgmDir, downloadInfo.btnText)) {
                    return;
                }
                downloadInfo.descText = DownloadFileHelper.getConfigPath(downloadInfo.description);
                downloadInfo.resumable = true;
                downloadInfo.bufferSize = 516;
                // This check keeps startTaskInfo's toggle from stopping a download that is already
                // registered.
                if (getRunnable(downloadInfo.title) == null) {//没有加入下载队列的任务都会被添加，已经添加的任务会被忽略
                    startTaskInfo(downloadInfo, l);
                }
            }
        });
    }

    public boolean tryStart(DownloadInfo info, ProgressListener listener) {
        return startNew(info, listener);
    }

    /**
     * Unlike startTaskInfo, an existing task is left alone and false is returned. New tasks get
     * priority 100, above every getPriority value, so they preempt those workers. They are also
     * resumable, so pauseAll and resume leave them running.
     */
    public boolean startNew(DownloadInfo info, ProgressListener listener) {
        DownloadTask2 task = getRunnable(info.title);
        if (task == null) {
            DownloadProgress progress = createProgress(info);
            putListener(info.title, listener);
            info.autoInstall = false;
            onStart(info, progress);
            task = new DownloadTask(info.url, 100, info, this);
            task.setResult(progress);
            putRunnable(info.title, task);
            submit(task, 100, true);
            return true;
        }
        return false;
    }

    private boolean isInvalid(String url) {
        return false;
    }

    private static boolean isInsideDir(String baseDir, String path) {
        try {
            // Both paths are resolved to canonical form first, so "." and ".." segments cannot
            // escape the base directory.
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The appended separator means "/data/bgm" accepts "/data/bgm/a.temp" but not
            // "/data/bgmx/a.temp". A base that already ends with a separator is not doubled.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
