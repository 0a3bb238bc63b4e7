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

class UpdateManager {

    companion object {

        /**
         * Copied from UpdateManager2 once, when this companion is initialized.
         */
        var TAG = UpdateManager2.getTag()

        /**
         * The check after a return to the foreground: on the main thread, for the app's top
         * activity, as the home page checks at start; with no activity there is nothing to show.
         */
        fun checkUpdate() {
            Application.getInstance().runOnUiThread {
                val activity = ActivityStack.getTopAppActivity()
                if (activity != null && !activity.isFinishing) {
                    UpdateManager2.checkUpdate(activity, UpdateManager2.getTypeNormal())
                }
            }
        }

        fun showUpdateDialog(activity: Activity, newVersion: NewVersion, updateType: Int) {
            LogUploader.logDebug(TAG, "show new version:" + newVersion.version + newVersion.message + " url " + newVersion.url)
            // Nothing is shown or downloaded for an activity that is finishing.
            if (activity.isFinishing) {
                return
            }
            // Manual and silent types skip the dialog and enqueue the download at once. All other
            // types ask the user first.
            if (updateType == UpdateManager2.getTypeManual() || updateType == UpdateManager2.getTypeSilent()) {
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
                UpdateDialog.show(activity, "立 即 更 新", newVersion, DownloadCallback(activity, updateType, newVersion))
            }
        }

        fun showInstallDialog(activity: Activity, newVersion: NewVersion, updateType: Int) {
            LogUploader.logDebug(TAG, "showInstallDialog:" + newVersion.version + newVersion.message + " url " + newVersion.url)
            if (activity.isFinishing) {
                return
            }
            // Same split as showUpdateDialog, but the task is added with newVersion.sign and no
            // progress is shown.
            if (updateType == UpdateManager2.getTypeManual() || updateType == UpdateManager2.getTypeSilent()) {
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
                UpdateDialog.show(activity, "立 即 安 装", newVersion, SilentDownloadCallback(activity, updateType, newVersion))
            }
        }

        /**
         * Forwards download state to DownloadProgress for the addTask calls in this class.
         */
        val progressListener: ProgressListener = object : ProgressListener {
            override fun onProgress3(key: String?, state: Int, current: Long, total: Long) {
                DownloadProgress.post(state, current, total)
            }
        }

        val noOpListener: ProgressListener = object : ProgressListener {
            override fun onProgress3(key: String?, state: Int, current: Long, total: Long) {
                // NoOp
            }
        }

        /**
         * Confirm path for showInstallDialog: a tagged download carrying the signature, with no
         * progress shown. A later click for the normal type only marks the postponement.
         */
        class SilentDownloadCallback(private val activity: Activity,
                                     private val updateType: Int,
                                     private val newVersion: NewVersion): UpdateDialog.UpdateClickListener {

            override fun onUpdateClick(dialog: BaseDialogFragment) {
                // The dialog is dismissed on the Google Play route too, since the store page has
                // already been opened.
                if (!shouldDownloadInApp(activity)) {
                    dialog.dismiss()
                    return
                }
                // For the normal type, the click only turns on auto-update; no download is queued
                // here.
                if (UpdateManager2.getTypeNormal() == updateType) {
                    UpdateManager2.isSilenceDownload = true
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

            override fun onLaterClick(dialog: BaseDialogFragment) {
                if (UpdateManager2.getTypeNormal() == updateType) {
                    UpdateManager2.scheduleNextUpdate()
                }
                dialog.dismiss()
            }
        }

        /**
         * Confirm path for showUpdateDialog: progress is reported through DownloadProgress. A
         * later click for the normal type also clears the update state.
         */
        class DownloadCallback(private val activity: Activity,
                               private val updateType: Int,
                               private val newVersion: NewVersion): UpdateDialog.UpdateClickListener {

            override fun onUpdateClick(dialog: BaseDialogFragment) {
                if (!shouldDownloadInApp(activity)) {
                    dialog.dismiss()
                    return
                }
                if (UpdateManager2.getTypeNormal() == updateType) {
                    UpdateManager2.isSilenceDownload = true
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
                if (UpdateManager2.getTypeNormal() == updateType) {
                    UpdateManager2.scheduleNextUpdate()
                    UpdateManager2.isSilenceDownload = false
                }
                dialog.dismiss()
            }
        }

        /**
         * This has a side effect. For channel "16" it opens the store page and returns false, and
         * callers must then stop. Call it only when about to download.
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
                // The https store page is tried first. If no activity handles it, the market:
                // scheme is tried instead.
                ContextCompat.startActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), null)
            } catch (ignore: ActivityNotFoundException) {
                ContextCompat.startActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), null)
            }
        }
    }
}
