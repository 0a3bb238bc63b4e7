/*
 * Decides after each update check whether to prompt, install, download silently or only signal the
 * result, and starts the downloads that follow. checkUpdate reads the NewVersion that
 * ConfigSuccessCallback saved after downloadConfig, tests it with VersionUtils and passes the
 * result to UpdateResultHandler. The handler branches on the update type and, for the normal type,
 * on the remote config and the stored next-prompt time. Dialog buttons come back through
 * DownloadCallback or SilentDownloadCallback. Shared state is the in-memory updateStatus plus the
 * preference-delegated next update time and silent flag.
 */
package com.tencent.dreamreader.components.VersionUpdate

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import com.tencent.base.AppContext
import com.tencent.dreamreader.common.View.Dialog.BaseDialogFragment
import com.tencent.dreamreader.components.VersionUpdate.entity.NewVersion
import com.tencent.dreamreader.components.VersionUpdate.event.DownloadProgress
import com.tencent.dreamreader.components.usercenter.SettingActivity
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack
import com.tencent.dreamreader.system.Application
import com.tencent.dreamreader.modules.filedownload.DownloadManager2
import com.tencent.dreamreader.modules.filedownload.listener.ProgressListener
import com.tencent.news.utils.DebugUtils
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.CommonPreferences as BooleanPreference
import com.tencent.dreamreader.components.RemoteConfig.NewVersionConfig
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.components.RemoteConfig.entity.RemoteConfig
import com.tencent.dreamreader.components.VersionUpdate.event.VersionUpdateFlag
import com.tencent.dreamreader.modules.update.VersionUpdateModule
import com.tencent.dreamreader.modules.update.VisibilityManager
import com.tencent.renews.network.util.NetworkUtils2
import com.tencent.tndownload.ResConfig
import com.tencent.tndownload.DownloadManager2 as TNDownloadManager

class UpdateManager {

    interface UpdateCallback {
        fun onResult(hasUpdateValue: Boolean)
    }

    /**
     * Handles results for one activity and one update type. onResult is the path UpdateChecker
     * calls, and it opens RdmUpdateDialog only on true.
     */
    class UpdateResultHandler(private val activity: Activity, private val updateType: Int) : UpdateCallback {
        override fun onResult(hasUpdateValue: Boolean) {
            if (hasUpdateValue) {
                RdmUpdateDialog.show(activity)
            }
        }

        /**
         * remoteConfig is passed only for the normal type. Every newVersion!! below throws if an
         * update is reported with a null version.
         */
        fun handleUpdateResult(hasUpdateValue: Boolean, newVersion: NewVersion?, remoteConfig: RemoteConfig?) {
            if (hasUpdateValue) {
                if (UpdateController.getTypeNormal() == updateType) {
                    // Normal checks prompt only when showBox is "1". A null config or any other
                    // value leads straight to a silent download.
                    if("1" == remoteConfig?.showBox) {
                        val status = DownloadManager2.getInstance().getTaskState("13185416", DebugUtils.getChannelId(),
                                newVersion?.url, newVersion?.version, 514, UpdateController.isEnabled(),
                                false, false, newVersion?.sign)
                        // The task state for the version's url, version and sign is stored before
                        // branching, so the checks below read one value. For example, a state of
                        // 772 is logged as hex "304".
                        UpdateController.setStatus(UpdateController,status)
                        LogUploader.logDebug(getTag(), "onUpdate ${Integer.toHexString(UpdateController.getStatus(UpdateController))}")
                        // Both sides are in seconds. With the 0L starting value given to the
                        // preference, the first normal check passes this gate. After a "later"
                        // choice, scheduleNextUpdate pushes the time forward, so checks in between
                        // only download silently.
                        if (System.currentTimeMillis() / 1000 >= UpdateController.getNextUpdateTime(UpdateController)) {
                            // A state of 772 leads to the install dialog; any other state leads to
                            // the update dialog.
                            if (UpdateController.getStatus(UpdateController) == 772) {
                                UpdateManager.showInstallDialog(activity, newVersion!!, updateType)
                            } else {
                                UpdateManager.showUpdateDialog(activity, newVersion!!, updateType)
                            }
                        } else {
                            UpdateController.downloadSilently()
                        }
                    }else {
                        UpdateController.downloadSilently()
                    }
                } else {
                    // Non-normal types refresh the state the same way but skip the showBox and
                    // time gates.
                    UpdateController.setStatus(UpdateController,DownloadManager2.getInstance().getTaskState("13185416", DebugUtils.getChannelId(), newVersion?.url, newVersion?.version,
                            514, UpdateController.isEnabled(), false, false, newVersion?.sign))
                    // Manual and silent types get the install or update step. Any other non-normal
                    // type, such as force, only gets the two events below.
                    if (updateType == UpdateController.getTypeManual() || updateType == UpdateController.getTypeSilent()) {
                        if (UpdateController.getStatus(UpdateController) == 772) {
                            UpdateManager.showInstallDialog(activity, newVersion!!, updateType)
                        } else {
                            UpdateManager.showUpdateDialog(activity, newVersion!!, updateType)
                        }
                    }
                    // Posts the update flag, then the current state with 0 current and 0 total.
                    VersionUpdateFlag.post(true)
                    DownloadProgress.post(UpdateController.getStatus(UpdateController), 0L, 0L)
                }
            } else {
                // With no update, normal checks do nothing. A manual check shows the error toast,
                // and every non-normal type posts a false flag.
                if (UpdateController.getTypeNormal() != updateType) {
                    if (UpdateController.getTypeManual() == updateType) {
                        UpdateController.showErrorToast()
                    }
                    VersionUpdateFlag.post(false)
                }
            }
        }
    }

    companion object UpdateController {
        private val TAG = "UpdateManager"
        private val ENABLED = true
        private val TYPE_NORMAL = 1
        private val TYPE_FORCE = 2
        private val TYPE_MANUAL = 3
        private val TYPE_SILENT = 4
        private val ONE_DAY_SECONDS = 24 * 60 * 60L
        /**
         * Holds the next prompt time in epoch seconds. mNextUpdateTime below reads and writes
         * through this preference.
         */
        private val nextUpdateTimePref = BooleanPreference("next_update_time", 0L)
        private val silenceDownloadPref = BooleanPreference("is_silence_download", false)

        /**
         * Last task state read from DownloadManager2. It is held only in memory, starts at 769,
         * and getTaskState replaces it before handleUpdateResult or downloadSilently reads it.
         */
        private var updateStatus = 769
        /**
         * Both accessors pass the companion itself as receiver to the private extension functions,
         * so they only write or read updateStatus.
         */
        fun setStatus(updateController: UpdateController, status : Int) {
            updateController.setUpdateStatus(status)
        }
        fun getStatus(updateController: UpdateController) : Int {
            return updateController.getUpdateStatus()
        }
        fun getNextUpdateTime(updateController: UpdateController) : Long{
            return updateController.mNextUpdateTime
        }
        fun getTag() : String {
            return TAG
        }
        fun isEnabled() : Boolean {
            return ENABLED
        }
        fun getTypeForce() : Int{
            return TYPE_FORCE
        }
        fun getTypeManual() : Int {
            return TYPE_MANUAL
        }
        fun getTypeNormal() : Int {
            return TYPE_NORMAL
        }
        fun getTypeSilent() : Int {
            return TYPE_SILENT
        }
        private var mNextUpdateTime: Long by nextUpdateTimePref

        /**
         * mark current download is silence
         */
        var isSilenceDownload: Boolean by silenceDownloadPref

        /**
         * 标注更新状态信息
         */
        private fun UpdateController.setUpdateStatus(status: Int) {
            updateStatus = status
        }
        /**
         * 获取更新状态信息
         */
        private fun UpdateController.getUpdateStatus(): Int {
            return updateStatus
        }

        /**
         * the entry of checking update
         */
        fun checkUpdate(activity: Activity, type: Int) {
            // A new handler for each call binds the activity and type for both result paths below.
            val updateResultHandler = UpdateResultHandler(activity, type)
            val newVersion = NewVersionConfig.getNewVersion()
            val hasUpdateValue = VersionUtils.isNewVersion(newVersion)
            // Remote config is fetched only for the normal type. Other types pass null, which
            // handleUpdateResult does not read for them.
            updateResultHandler.handleUpdateResult(hasUpdateValue, newVersion,
            if(getTypeNormal() == type) {
            RemoteConfigHelper.getInstance().getConfig()
        } else {
            null
        })
            // The same flag is also posted as the visibility event for KEY_VERSION_UPDATE.
            VisibilityManager.VisibilityEvent.post(VersionUpdateModule.KEY_VERSION_UPDATE, hasUpdateValue)

            // UpdateChecker answers through updateResultHandler.onResult, so RdmUpdateDialog can
            // open after the handling above.
            UpdateChecker.instance.checkUpdate(updateResultHandler)
        }

        /**
         * show error tips
         */
        fun showErrorToast() {
            TipsToast.getInstance().showTipsSafe(Application.getInstance().getString(R.string.bk))
        }

        private fun getOneDaySeconds(): Long = ONE_DAY_SECONDS

        /**
         * silently download the latest version
         */
        fun downloadSilently() {
            // Nothing happens without a saved version, or while DownloadManager2 reports a running
            // download, which keeps a second task from being added.
            val item = NewVersionConfig.getNewVersion() ?: return
            if (DownloadManager2.getInstance().running) return;
            updateStatus = DownloadManager2.getInstance().getTaskState("13185416", DebugUtils.getChannelId(),
                    item.url, item.version, 514, ENABLED,false, false, item.sign)
            // Downloads only with a network and when the refreshed state is not 772, the state
            // that leads to the install dialog elsewhere. isSilenceDownload is set before the task
            // is added.
            if (NetworkUtils2.isNetworkAvailable() && updateStatus != 772) {
                LogUploader.logDebug(TAG, "enter updateSilence")
                isSilenceDownload = true
                DownloadManager2.getInstance().addTask("13185416", item.url,
                        DebugUtils.getChannelId(), "示例阅读应用", item.version,
                        512, SilentDownloadListener)
            }
        }

        /**
         * schedule the next update time
         */
        fun scheduleNextUpdate() {
            // Without remote config, the stored time is left unchanged.
            val remoteConfig = RemoteConfigHelper.getInstance().getConfig() ?: return
            val showBox = remoteConfig.showBox
            val interval = remoteConfig.showBoxInterval.toLong()
            var nextUpdateTime = 0L
            // Example: at 1,000,000 s with showBox "1" and an interval of 3600, the next time is
            // 1,003,600. With showBox "0", or an interval of 0 or less, it becomes 1,086,400, one
            // day later.
            if ("1" == showBox && interval > 0) {
                val currentTime = System.currentTimeMillis() / 1000
                nextUpdateTime = currentTime + interval
            }
            if (nextUpdateTime <= 0) {
                nextUpdateTime = System.currentTimeMillis() / 1000 + getOneDaySeconds()
            }
            this.mNextUpdateTime = nextUpdateTime
        }

        /**
         * fetch the update config; onFetchConfigSuccess stores the new version
         */
        fun downloadConfig() {
            // Fetches the "versionUpdate" resource config with the confirm dialog skipped. Results
            // arrive in ConfigSuccessCallback, so the saved version changes only when that
            // callback runs.
            val build = TNDownloadManager.Builder("versionUpdate", null).setVersion(4000)
                    .setSkipConfirmDialog(true).setNotifyOnNoSpace(true)
                    .setCallback(ConfigSuccessCallback())
            TNDownloadManager.create(build).download()
        }

        private class ConfigSuccessCallback : TNDownloadManager.DefaultDownloadCallback() {

            override fun onFetchConfigSuccess(resConfig: ResConfig?) {
                try {
                    // Copies description, md5, download url and version into a new NewVersion and
                    // saves it for later checkUpdate calls; the title is not set. A null resConfig
                    // throws at the first !!, the empty catch swallows it, and the previously
                    // saved version stays.
                    NewVersion().let {
                        it.message = resConfig!!.description
                        it.sign = resConfig!!.md5
                        it.url = resConfig!!.downloadUrl
                        it.version = resConfig!!.version.toString()
                        NewVersionConfig.saveNewVersion(it)
                    }
                } catch (e: Exception) {
                }
            }
        }

        /**
         * reports the progress of the silent download
         */
        object SilentDownloadListener : ProgressListener {
            /**
             * Forwards each report to the DownloadProgress event, as progressListener does.
             */
            override fun onProgress(p0: String?, progress: Int, current: Long, total: Long) {
                DownloadProgress.post(progress, current, total)
            }
        }

        /**
         * The check after a return to the foreground: on the main thread, for the app's top
         * activity, as the home page checks at start; with no activity there is nothing to show.
         */
        fun checkUpdate() {
            Application.getInstance().runOnUiThread {
                val activity = ActivityStack.getTopAppActivity()
                if (activity != null && !activity.isFinishing) {
                    checkUpdate(activity, getTypeNormal())
                }
            }
        }

        fun showUpdateDialog(activity: Activity, newVersion: NewVersion, updateType: Int) {
            LogUploader.logDebug(TAG, "show new version:" + newVersion.version + newVersion.message + " url " + newVersion.url)
            if (activity.isFinishing) {
                return
            }
            // Manual and silent types skip the dialog and start the download at once, with
            // progress posted through progressListener. Other types ask the user first.
            if (updateType == getTypeManual() || updateType == getTypeSilent()) {
                // On the Google Play channel, shouldDownloadInApp has already opened the store, so
                // nothing is downloaded here.
                if (!shouldDownloadInApp(activity)) return
                DownloadManager2.getInstance().addTask("13185416",
                    newVersion.url,
                    DebugUtils.getDownloadDir(),
                    "示例应用",
                    newVersion.version,
                    514,
                    progressListener
                )
            } else {
                // The "update now" label; DownloadCallback handles the user's answer.
                UpdateDialog.show(activity, "立 即 更 新", newVersion, DownloadCallback(activity, updateType, newVersion))
            }
        }

        fun showInstallDialog(activity: Activity, newVersion: NewVersion, updateType: Int) {
            LogUploader.logDebug(TAG, "showInstallDialog:" + newVersion.version + newVersion.message + " url " + newVersion.url)
            if (activity.isFinishing) {
                return
            }
            // Same split as showUpdateDialog, but the direct download passes the version's sign
            // and posts no progress.
            if (updateType == getTypeManual() || updateType == getTypeSilent()) {
                if (!shouldDownloadInApp(activity)) return
                DownloadManager2.getInstance().addTaskWithTag("13185416",
                    newVersion.url,
                    DebugUtils.getDownloadDir(),
                    "示例应用",
                    newVersion.version,
                    514,
                    noOpListener,
                    newVersion.sign
                )
            } else {
                // The "install now" label; SilentDownloadCallback handles the answer.
                UpdateDialog.show(activity, "立 即 安 装", newVersion, SilentDownloadCallback(activity, updateType, newVersion))
            }
        }

        val progressListener: ProgressListener = object : ProgressListener {
            override fun onProgress(key: String?, state: Int, current: Long, total: Long) {
                DownloadProgress.post(state, current, total)
            }
        }

        val noOpListener: ProgressListener = object : ProgressListener {
            override fun onProgress(key: String?, state: Int, current: Long, total: Long) {
                // NoOp
            }
        }

        /**
         * Answers the install dialog. For the normal type, "update" only marks the download as
         * silent and adds no task. Other types add a tagged task with the sign.
         */
        class SilentDownloadCallback(private val activity: Activity,
                                     private val updateType: Int,
                                     private val newVersion: NewVersion): UpdateDialog.UpdateClickListener {

            override fun onUpdateClick(dialog: BaseDialogFragment) {
                if (!shouldDownloadInApp(activity)) {
                    dialog.dismiss()
                    return
                }
                if (getTypeNormal() == updateType) {
                    isSilenceDownload = true
                } else {
                    DownloadManager2.getInstance().addTaskWithTag("13185416",
                        newVersion.url,
                        DebugUtils.getDownloadDir(),
                        "示例应用",
                        newVersion.version,
                        514,
                        noOpListener,
                        newVersion.sign
                    )
                }
                LogUploader.logDebug(TAG, "start download new version: " + newVersion.version + " " + newVersion.message + " url : " + newVersion.url)
                dialog.dismiss()
            }

            /**
             * "Later" on a normal prompt moves the next prompt time forward. The dialog is
             * dismissed for every type.
             */
            override fun onLaterClick(dialog: BaseDialogFragment) {
                if (getTypeNormal() == updateType) {
                    scheduleNextUpdate()
                }
                dialog.dismiss()
            }
        }

        /**
         * Answers the update dialog like SilentDownloadCallback. The difference is that other
         * types add an untagged task whose progress is posted, and "later" on a normal prompt also
         * clears the silent flag.
         */
        class DownloadCallback(private val activity: Activity,
                               private val updateType: Int,
                               private val newVersion: NewVersion): UpdateDialog.UpdateClickListener {

            override fun onUpdateClick(dialog: BaseDialogFragment) {
                if (!shouldDownloadInApp(activity)) {
                    dialog.dismiss()
                    return
                }
                if (getTypeNormal() == updateType) {
                    isSilenceDownload = true
                } else {
                    DownloadManager2.getInstance().addTask("13185416",
                        newVersion.url,
                        DebugUtils.getDownloadDir(),
                        "示例应用",
                        newVersion.version,
                        514,
                        progressListener
                    )
                }
                LogUploader.logDebug(TAG, "start download new version: " + newVersion.version + " " + newVersion.message + " url : " + newVersion.url)
                dialog.dismiss()
            }

            override fun onLaterClick(dialog: BaseDialogFragment) {
                if (getTypeNormal() == updateType) {
                    scheduleNextUpdate()
                    isSilenceDownload = false
                }
                dialog.dismiss()
            }
        }

        /**
         * Not a pure check: on channel "16" it opens the store page and returns false, and every
         * caller then stops without downloading.
         */
        fun shouldDownloadInApp(activity: Activity): Boolean {
            if (AppContext.getChannel() == "16") {
                openGooglePlay(activity)
                LogUploader.logDebug(TAG, "Jump to Google Play and Update since the apk is download from Google Play")
                return false
            }
            return true
        }

        private fun openGooglePlay(activity: Activity) {
            val packageName = activity.packageName
            try {
                // The web store link is tried first. If no activity can handle it, the market:
                // scheme is tried instead.
                ContextCompat.startActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), null)
            } catch (ignore: ActivityNotFoundException) {
                ContextCompat.startActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), null)
            }
        }
    }
}
