/*
 * Drives one hot-patch cycle: a rate-limited request for patch info, a download of the patch file
 * checked by md5, then a chain of background steps (unzip, MergeSoTask, old dex release, dex
 * merge, dexopt), where each success callback starts the next step through TaskExecutor. An error
 * in any step goes to handleError, which sets mergeResult to -1 and reports to the PatchListener
 * given to requestPatch. When PatchPrefs holds status 2 for the patch version, mergeStatus is
 * started as well. In that case the merge listener finishes only on a call where both mergeStatus
 * and the dex chain have a result. On success the new version and dirs are saved to PatchPrefs and
 * StorageHelper, and the work files are deleted.
 */
package com.tencent.sigma.patch;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import com.tencent.sigma.patch.PatchTask.TaskCallback;

class HotPatchManager {
    /**
     * Built once, in the static block, from the base URL PatchConfig holds when the class is
     * loaded. For a base URL stored through HttpRequest2.loadServerUrls to be used here, that call
     * has to run before this class is first initialized.
     */
    private static final String patchInfoUrl;
    private final Context context;
    /**
     * Holds the last request time, the download and merge counters and the last patch info; its
     * limits gate requests, downloads and merges.
     */
    private PatchRecord patchRecord;
    /**
     * Set by requestPatch; every notify helper returns without doing anything while it is null.
     */
    private PatchListener listener;
    /**
     * Starts without a version and is replaced by a versioned one once patch info arrives, so the
     * patch, temp and output dirs follow the patch version.
     */
    private PathManager pathManager;
    /**
     * Latest info from the server; it is null until onPatchInfoReceived and is passed as-is to
     * every listener call.
     */
    private PatchInfo patchPackageInfo;
    /**
     * Dex chain outcome read by the merge listener: 0 while unfinished, 1 after dexopt succeeds,
     * -1 after any error that goes through handleError.
     */
    private byte mergeResult;
    private MergeManager mergeManager;
    /**
     * Only used for patches with status 2; the merge listener needs its getStatus to be 1,
     * together with mergeResult 1, to complete, and treats 0 as no result yet.
     */
    private MergeStatusStore mergeStatus;
    static {
        patchInfoUrl = PatchConfig.readBaseUrl + "getPatchAndroid2";
    }
    HotPatchManager(final Context context) {
        this.mergeResult = 0;
        this.context = context;
        this.patchRecord = new PatchRecord(context);
        this.pathManager = PathManager.create(context);
        this.mergeStatus = new MergeStatusStore(this.context);
        // The listener has to be in place before any merge step runs, because dexOpt reports
        // through mergeManager.
        this.initMergeListener();
    }

    private void initMergeListener() {
        this.mergeManager = new MergeManager();
        this.mergeManager.setListener(new com.tencent.sigma.patch.MergeManager.MergeListener() {
            @Override
            public void onMergeResult(final int state) {
                // State 2 is the case where completion needs both the dex chain and mergeStatus;
                // any other state completes as soon as it is reported.
                if (2 == state) {
                    // If either side is still at 0, the call returns without action, so completion
                    // happens only on a call where both have a result.
                    if (HotPatchManager.this.mergeStatus.getStatus() == 0) {
                        return;
                    }
                    if (HotPatchManager.this.mergeResult == 0) {
                        return;
                    }
                    if (HotPatchManager.this.mergeStatus.getStatus() == 1 && HotPatchManager.this.mergeResult == 1) {
                        HotPatchManager.this.mergeStatus.markSucceeded();
                        HotPatchManager.this.onMergeComplete();
                    }
                    else {
                        // Any other pair, for example mergeStatus 1 with mergeResult -1, deletes
                        // the unpacked resources and newRes.zip and writes the patch version as
                        // the dex state instead of completing.
                        Logger.error("HotPatchServiceManager", "HotPatchMergeManager, patch with dex and resource not both merge successfully!");
                        try {
                            final File resourceDir = HotPatchManager.this.pathManager.getResourceDir();
                            FileUtils.cleanDir(resourceDir);
                            FileUtils.deleteFiles(new File(resourceDir, "newRes.zip"), null);
                        }
                        catch (IOException ex) {
                            // A failed cleanup is only logged; the dex state below is still
                            // written.
                            ex.printStackTrace();
                            Logger.error("HotPatchServiceManager", "HotPatchMergeManager, patch witch dex and resource delete resource file failed!");
                        }
                        PatchPrefs.setDexState(HotPatchManager.this.context, HotPatchManager.this.patchPackageInfo.patchVersion);
                    }
                }
                else {
                    HotPatchManager.this.onMergeComplete();
                }
            }
        });
    }

    /**
     * Switches every later path lookup to the dirs of patchVersion. It is called before the file
     * check so that the check looks in the right dir.
     */
    private void refreshPathManager(final int patchVersion) {
        this.pathManager = PathManager.create(this.context, patchVersion);
    }

    /**
     * The listener is stored before the rate check, so even a refused request is reported to it.
     */
    void requestPatch(final PatchListener listener) {
        this.listener = listener;
        if (this.shouldRequestPatchInfo()) {
            this.downLoadPatchDex(HotPatchManager.patchInfoUrl);
        }
        else {
            Logger.error("HotPatchServiceManager", "downLoadPatchDex, request patch info a moment ago, ignore, exit");
            // Passing false means onPatchError is called without an onEvent before it.
            this.finishWithError(6, "request patch info a moment ago, ignore", false);
        }
    }

    private void downLoadPatchDex(final String url) {
        Logger.info("HotPatchServiceManager", "downLoadPatchDex, start request patchinfo");
        // Patch info is fetched on a background task; the callback turns a null result into error
        // 1.
        TaskExecutor.execute(new RequestPatchInfoTask(this.context, url, this.pathManager.getTempDir(), new TaskCallback<PatchInfo>() {
            @Override
            void onSuccess(PatchInfo result) {
                Logger.error("HotPatchServiceManager", "RequestPatchInfoTask, onExecuteSuccess, patchPackageInfo:" + result);
                if (result != null) {
                    HotPatchManager.this.onPatchInfoReceived(result);
                }
                else {
                    this.onError(1, "null patchPackageInfo");
                }
            }
            
            @Override
            void onError(final int code, final String msg) {
                Logger.error("HotPatchServiceManager", "RequestPatchInfoTask, onExecuteError, code:" + code + " msg:" + msg);
                HotPatchManager.this.handleError(code, msg);
            }
        }));
    }

    /**
     * Order matters here: the info and the versioned paths must be set before isPatchFileValid,
     * which reads both. A valid patch.p left on disk by an earlier run skips the download.
     */
    private void onPatchInfoReceived(final PatchInfo patchPackageInfo) {
        final HashMap<String, String> data = new HashMap<String, String>();
        data.put("key_patchVer", patchPackageInfo.patchVersion + "");
        data.put("key_patch_version", patchPackageInfo.patchVersionName);
        ReportHelper.report(this.context, "id_hotpatch_dm_start", data);
        PatchPrefs.savePatchFlag(this.context, patchPackageInfo.patchVersion, patchPackageInfo.patchExtra);
        this.patchPackageInfo = patchPackageInfo;
        this.patchRecord.saveInfo(this.patchPackageInfo);
        this.refreshPathManager(this.patchPackageInfo.patchVersion);
        if (this.isPatchFileValid()) {
            this.dispatchPatchMerge();
        }
        else {
            // Only checked when a download is needed; once the record's limit is reached, error 6
            // ends the cycle without downloading.
            if (this.patchRecord.isDownloadLimitReached()) {
                this.handleError(6, "download to many times, forbid download patch");
                return;
            }
            this.notifyStart();
            this.downloadPatch(this.patchPackageInfo);
        }
    }
    
    private boolean isPatchFileValid() {
        if (this.patchPackageInfo == null) {
            return false;
        }
        final File file = new File(this.pathManager.getPatchDir(), "patch.p");
        if (!file.exists()) {
            return false;
        }
        // if the file exists and valid return true
        if (TextUtils.equals(FileUtils.md5(file), this.patchPackageInfo.md5)) {
            return true;
        }
        // A file whose md5 does not match is removed, so the download that follows writes a fresh
        // copy.
        file.delete();
        return false;
    }
    
    /**
     * Checks the info and the free space, then downloads into the patch dir with an md5 check;
     * success sends event 204 and continues in dispatchPatchMerge.
     */
    private void downloadPatch(final PatchInfo patchInfo) {
        Logger.info("HotPatchServiceManager", "performDownloadPatch, start download patch");
        if (patchInfo == null) {
            this.handleError(3, "performDownloadPatch, patchPackageInfo is null");
            return;
        }
        if (TextUtils.isEmpty(patchInfo.md5)) {
            Logger.error("HotPatchServiceManager", "performDownloadPatch, patch md5 is empty");
            this.handleError(4, "performDownloadPatch, patch md5 is empty");
            return;
        }
        // Low space only leads to deleting one cache file; the download goes ahead either way.
        if (!PatchConfig.hasEnoughSpace(this.pathManager.getPatchSize())) {
            Logger.error("HotPatchServiceManager", "performDownloadPatch, space not enough, del magic file");
            FileUtils.deleteFiles(new File(this.context.getCacheDir(), "com.android.app.cache.bak"), null);
        }
        TaskExecutor.execute(new DownloadPatchPackageTask(this.context, this.pathManager.getPatchDir(), patchInfo.downloadUrl, patchInfo.md5, new TaskCallback<String>() {
            @Override
            void onSuccess(final String path) {
                Logger.info("HotPatchServiceManager", "DownloadPatchPackageTask, onExecuteSuccess, path:" + path);
                HotPatchManager.this.notifyEvent(204, null);
                HotPatchManager.this.dispatchPatchMerge();
            }
            
            @Override
            void onError(final int code, final String msg) {
                Logger.error("HotPatchServiceManager", "DownloadPatchPackageTask, onExecuteError, code:" + code + " msg:" + msg);
                // Every failed download is counted, and that count feeds isDownloadLimitReached on
                // later runs.
                HotPatchManager.this.patchRecord.recordDownloadFailure();
                // A task code of -2 maps to error 4, the same code used for an empty md5; every
                // other code becomes 2.
                if (code == -2) {
                    HotPatchManager.this.handleError(4, "onDownloadPatchComplete patch md5 not match " + msg);
                }
                else {
                    HotPatchManager.this.handleError(2, "download patch error " + msg);
                }
            }
        }));
    }
    
    /**
     * Status 2 starts mergeStatus first and then the dex chain, so both sides can report to the
     * merge listener; any other status runs only the dex chain.
     */
    private void dispatchPatchMerge() {
        final int patchVersion = this.pathManager.getPatchVersion();
        if (2 == PatchPrefs.getStatus(this.context, patchVersion)) {
            this.startMerge();
            this.unzipPatch();
        }
        else {
            this.unzipPatch();
        }
    }
    
    private void startMerge() {
        this.mergeStatus.init(this.patchPackageInfo, this.patchRecord, this.pathManager, this.listener, this.mergeManager);
        this.mergeStatus.start();
    }
    
    /**
     * Gate before the background chain; each step's success starts the next one: unzip, then
     * mergeSo, releaseOldDex, mergeDex and dexOpt.
     */
    private void unzipPatch() {
        Logger.info("HotPatchServiceManager", "onDownloadPatchComplete");
        // Counted as a download success even when an existing valid file meant nothing was
        // downloaded in this run.
        this.patchRecord.recordDownloadSuccess();
        if (!this.canMergeNow()) {
            // Example: at a merge count of 3 with the flag unset, the flag is set and 107 goes out
            // with an event; later aborts find the flag already set and skip the event.
            final boolean firstAbort = !this.patchRecord.isMergeFlagSet(this.context);
            if (firstAbort) {
                this.patchRecord.setMergeFlag(this.context, true);
            }
            this.finishWithError(107, "merge too many times, abort", firstAbort);
            return;
        }
        // Unpacks patch.p into the same patch dir it was read from.
        TaskExecutor.execute(new UnzipPatchPackageTask(this.context, new File(this.pathManager.getPatchDir(), "patch.p"), this.pathManager.getPatchDir(), new TaskCallback<Object>() {
            @Override
            void onSuccess(final Object o) {
                Logger.info("HotPatchServiceManager", "UnzipPatchPackageTask, onExecuteSuccess");
                HotPatchManager.this.mergeSo();
            }
            
            @Override
            void onError(final int code, final String msg) {
                Logger.error("HotPatchServiceManager", "UnzipPatchPackageTask, onExecuteError, code:" + code + " msg:" + msg);
                HotPatchManager.this.handleError(code, msg);
            }
        }));
    }
    
    /**
     * Failures from MergeSoTask always map to 110, whatever code the task gave; releaseOldDex does
     * the same below.
     */
    private void mergeSo() {
        TaskExecutor.execute(new MergeSoTask(this.context, this.pathManager, new TaskCallback() {
            @Override
            void onSuccess(final Object o) {
                Logger.info("HotPatchServiceManager", "MergeSoTask, onExecuteSuccess");
                HotPatchManager.this.releaseOldDex();
            }
            
            @Override
            void onError(final int code, final String msg) {
                Logger.error("HotPatchServiceManager", "MergeSoTask, onExecuteError, code:" + code + " msg:" + msg);
                HotPatchManager.this.handleError(110, "MergeSoTask error:" + msg);
            }
        }));
    }
    
    private void releaseOldDex() {
        TaskExecutor.execute(new ReleaseOldDexTask(this.context, this.pathManager, this.patchPackageInfo, new TaskCallback() {
            @Override
            void onSuccess(final Object o) {
                Logger.info("HotPatchServiceManager", "ReleaseOldDexTask, onExecuteSuccess");
                HotPatchManager.this.mergeDex();
            }
            
            @Override
            void onError(final int code, final String msg) {
                Logger.error("HotPatchServiceManager", "ReleaseOldDexTask, onExecuteError, code:" + code + " msg:" + msg);
                HotPatchManager.this.handleError(110, "old dex release error:" + msg);
            }
        }));
    }
    
    private void mergeDex() {
        if (this.patchPackageInfo == null) {
            Logger.error("HotPatchServiceManager", "onReleaseOldDexSuccess, mPatchPackageInfo is null, return");
            this.handleError(103, "patchInfo is null, return");
            return;
        }
        // elapsedRealtime is monotonic, so the 301 duration is not skewed by changes to the wall
        // clock.
        final long startTime = SystemClock.elapsedRealtime();
        TaskExecutor.execute(new MergeDexTask(this.context, this.pathManager, this.patchPackageInfo.dexPaths, new TaskCallback() {
            @Override
            void onSuccess(final Object o) {
                Logger.info("HotPatchServiceManager", "MergeDexTask, onExecuteSuccess");
                HotPatchManager.this.notifyTimeEvent(301, SystemClock.elapsedRealtime() - startTime);
                HotPatchManager.this.dexOpt();
            }
            
            @Override
            void onError(final int code, final String msg) {
                Logger.error("HotPatchServiceManager", "MergeDexTask, onExecuteError, code:" + code + " msg:" + msg);
                HotPatchManager.this.handleError(code, msg);
            }
        }));
    }
    
    private void dexOpt() {
        final long startTime = SystemClock.elapsedRealtime();
        TaskExecutor.execute(new DexOptTask(this.context, this.pathManager.getOdexDir(), this.pathManager.getDexFile(), this.pathManager.getOptimizedDir(), new TaskCallback() {
            @Override
            void onSuccess(final Object o) {
                Logger.info("HotPatchServiceManager", "DexOptTask, onExecuteSuccess");
                HotPatchManager.this.notifyTimeEvent(302, SystemClock.elapsedRealtime() - startTime);
                // mergeResult is set to 1 before notifyState, so the merge listener sees the dex
                // side as done if this call reaches it.
                HotPatchManager.this.mergeResult = 1;
                final int patchVersion = HotPatchManager.this.pathManager.getPatchVersion();
                final int status = PatchPrefs.getStatus(HotPatchManager.this.context, patchVersion);
                // Passes the stored status for this patch version, the same value
                // dispatchPatchMerge checked; 2 takes the two-sided path in the merge listener.
                HotPatchManager.this.mergeManager.notifyState(status);
            }
            
            @Override
            void onError(final int code, final String msg) {
                Logger.error("HotPatchServiceManager", "DexOptTask, onExecuteError, code:" + code + " msg:" + msg);
                // Dexopt failures always map to 106.
                HotPatchManager.this.handleError(106, "mergePatchDex, dexopt fail:" + msg);
            }
        }));
    }
    
    /**
     * Success path: the new patch state is recorded first, then the patch and merge dirs and the
     * temp entries are deleted.
     */
    private void onMergeComplete() {
        this.finalizeMerge();
        this.cleanDirs();
        this.cleanBakFiles();
    }
    
    private void finalizeMerge() {
        this.completeMerge();
    }
    
    /**
     * Order matters: markNewDexGenSuccess writes the patch version to PatchPrefs and
     * updateSpVersions reads it back, so swapping them would store the previous version.
     */
    private void completeMerge() {
        this.markNewDexGenSuccess();
        this.resetSpFlags();
        this.updateSpVersions();
        // Completion is reported as code 202 through notifyError, which sends onEvent and then
        // onPatchFailed.
        this.notifyError(202, null);
    }
    
    private void updateSpVersions() {
        // If patchPackageInfo was null, markNewDexGenSuccess wrote nothing and this is the
        // previously stored version.
        final int patchVersion = PatchPrefs.getPatchVersion(this.context);
        StorageHelper.setVersion(this.context, patchVersion);
        StorageHelper.saveDir(this.context, this.pathManager.getOdexDir(), patchVersion);
        StorageHelper.saveSoDir(this.context, this.pathManager.getSoDir(), patchVersion);
    }
    
    private void cleanDirs() {
        FileUtils.deleteFiles(this.pathManager.getPatchDir(), null);
        FileUtils.deleteFiles(this.pathManager.getMergeDir(), null);
    }
    
    private void cleanBakFiles() {
        // A null or empty listing leaves nothing to delete.
        final File[] listFiles = FileUtils.listFiles(this.pathManager.getTempDir(), 2);
        if (listFiles != null && listFiles.length > 0) {
            for (int length = listFiles.length, i = 0; i < length; ++i) {
                FileUtils.deleteFiles(listFiles[i], null);
            }
        }
    }
    
    /**
     * Each flag is written only when it differs from its target; a dex state of 1 is kept, and any
     * other value becomes -1.
     */
    private void resetSpFlags() {
        if (PatchPrefs.getMergeState(this.context) != -1) {
            PatchPrefs.setMergeState(this.context, -1);
        }
        if (!PatchPrefs.isMarked(this.context)) {
            PatchPrefs.setMarked(this.context, true);
        }
        if (PatchPrefs.getDexState(this.context) != 1) {
            PatchPrefs.setDexState(this.context, -1);
        }
    }
    
    /**
     * Null info skips all reporting and version writes, which leaves PatchPrefs as it was.
     */
    private void markNewDexGenSuccess() {
        if (this.patchPackageInfo == null) {
            Logger.error("HotPatchServiceManager", "markNewDexGenSuccess, mPatchPackageInfo is null, return");
            return;
        }
        final HashMap<String, String> data = new HashMap<String, String>();
        data.put("key_patchVer", this.patchPackageInfo.patchVersion + "");
        data.put("key_patch_version", this.patchPackageInfo.patchVersionName);
        ReportHelper.report(this.context, "id_hotpatch_dm_success", data);
        this.patchRecord.recordMergeSuccess();
        PatchPrefs.setPatchInfo(this.context, String.valueOf(this.patchPackageInfo.patchVersion), this.patchPackageInfo.patchVersionName);
        PatchPrefs.setPatchTag(this.context, PatchConfig.patchTag);
        PatchPrefs.setPatchTagDone(this.context);
        PatchPrefs.setPatchVersion(this.context, this.patchPackageInfo.patchVersion);
    }
    
    private boolean canMergeNow() {
        // A merge count of 0, 1 or 2 allows a merge; 3 or more makes unzipPatch abort.
        return this.patchRecord.getMergeCount(this.context) < 3;
    }
    
    // allows at most one patch info request every 600 seconds
    private boolean shouldRequestPatchInfo() {
        // Example: a last request at 1,000,000 ms and now 1,500,000 ms gives 500 s, so the request
        // is refused. A refusal keeps the stored time, so the window runs from the last allowed
        // request. Integer division drops partial seconds: 599,999 ms counts as 599 s.
        final long currentTimeMillis = System.currentTimeMillis();
        final long lastRequestTime = this.patchRecord.getLastRequestTime(this.context);
        final boolean allowed = (currentTimeMillis - lastRequestTime) / 1000L >= 600L;
        if (allowed) {
            this.patchRecord.setLastRequestTime(this.context, currentTimeMillis);
        }
        return allowed;
    }
    
    private void notifyError(final int code, final String msg) {
        if (this.listener == null) {
            return;
        }
        this.notifyEvent(code, msg);
        this.listener.onPatchFailed(this.patchPackageInfo, code, msg);
    }
    
    /**
     * Every error from the chain ends here; it marks mergeResult -1 and always sends an event
     * before onPatchError.
     */
    private void handleError(final int code, final String msg) {
        this.mergeResult = -1;
        this.finishWithError(code, msg, true);
    }
    
    /**
     * Storage is initialized even without a listener. With a listener, the patch record is reset,
     * the event is optional, and onPatchError always follows.
     */
    private void finishWithError(final int code, final String msg, final boolean reportEvent) {
        this.initStorage(this.context);
        if (this.listener == null) {
            return;
        }
        this.patchRecord.resetRecord();
        if (reportEvent) {
            this.notifyEvent(code, msg);
        }
        this.listener.onPatchError(this.patchPackageInfo, code, msg);
    }
    
    private void initStorage(final Context context) {
        StorageHelper.init(context);
    }
    
    private void notifyEvent(final int code, final String msg) {
        if (this.listener == null) {
            return;
        }
        this.listener.onEvent(this.patchPackageInfo, code, msg);
    }
    
    private void notifyTimeEvent(final int code, final long elapsedMillis) {
        if (this.listener == null) {
            return;
        }
        this.listener.onTimeEvent(this.patchPackageInfo, code, elapsedMillis);
    }
    
    /**
     * Called only when a download is about to start; in debug mode a short toast is shown as well.
     */
    private void notifyStart() {
        if (this.listener == null) {
            return;
        }
        this.listener.onPatchReady(this.patchPackageInfo);
        if (PatchConfig.debugMode) {
            Toast.makeText(this.context, "\u5f00\u59cb\u4e0b\u8f7dpatch", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Cycle callbacks; the patch info they receive may be null, for instance when a request is
     * refused before any info has arrived.
     */
    protected interface PatchListener {
        void onPatchReady(PatchInfo info);
        
        void onPatchError(PatchInfo info, int code, String msg);
        
        void onPatchFailed(PatchInfo info, int code, String msg);
        
        void onEvent(PatchInfo info, int code, String msg);
        
        void onTimeEvent(PatchInfo info, int code, long elapsedMillis);
    }
}
