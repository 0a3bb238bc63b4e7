/*
 * Runs the publish entry flow for any data type T. upload() first requires login, then the privacy
 * notice, and only then shows a blocking progress dialog and hands the data to the
 * RecordPublishProcess. The presenter registers itself as that process's callback on construction,
 * so onSuccess and onFailure close the dialog when publishing ends. Agreement to the notice is
 * kept in a boolean preference, so the notice appears again until the user agrees once.
 */
package com.tencent.dreamreader.components.Record.publish

import android.app.ProgressDialog
import android.content.Context
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.CommonPreferences as BooleanPreference
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Record.publish.abs.PublishCallback
import com.tencent.dreamreader.components.Record.publish.abs.RecordPublishProcess
import com.tencent.dreamreader.components.Record.view.dialog.RecordPrivacyDialog
import com.tencent.dreamreader.components.login.event.AbsLoginSubscriber
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.extension.runOnWorker

/**
 * 文件：PublishPresenter
 * 功能：组装发布入口的流程，包括检查登录、协议
 */
class PublishPresenter<T>(private val context: Context, private val data: T, private val publishProcess: RecordPublishProcess<T>) : PublishCallback {

    // 是否已经阅读了重要提示
    private val privacyPreference = BooleanPreference("hasReadPrivacy", false)
    /**
     * Delegated to the preference, so reads and writes go through the stored hasReadPrivacy value,
     * which defaults to false.
     */
    private var readPrivacy: Boolean by privacyPreference

    private val privacyDialog: RecordPrivacyDialog by lazy {
        RecordPrivacyDialog(context, R.style.ex)
    }

    // 上传时加载对话框
    private val uploadLoadingDialog: ProgressDialog by lazy {
        ProgressDialog(context, R.style.ce).apply {
            setMessage("正在上传，请稍候")
            isIndeterminate = true
            // Not cancelable, so the dialog stays open until onSuccess or onFailure dismisses it.
            setCancelable(false)
        }
    }

    init {
        publishProcess.callback = this
    }

    /**
     * 开始上传
     */
    fun upload() {
        // 是否登陆
        if (!LoginManager.isLogin()) {
            // When not logged in, waits for a login success and then retries upload after 400 ms,
            // which repeats the login check before the privacy step.
            LoginManager.subscribe(object : AbsLoginSubscriber() {
                override fun onLoginSuccess(code: Int) {
                    postDelayed(Runnable { upload() }, 400)
                }
            })
            return
        }

        // 检查隐私协议弹出弹出
        checkPrivacyThen {
            uploadLoadingDialog.show()
            publishProcess.startPublish(data)
        }
    }

    override fun onSuccess(voiceId: String) {
        // 关闭对话框
        runOnWorker {
            if (uploadLoadingDialog.isShowing) {
                uploadLoadingDialog.dismiss()
            }
        }
    }

    override fun onFailure() {
        // 关闭对话框
        runOnWorker {
            uploadLoadingDialog.dismiss()
        }
    }

    /**
     * 检测发布协议，同意后执行回调
     */
    private fun checkPrivacyThen(onPass: (() -> Unit)?) {
        // 是否阅读过协议
        if (readPrivacy) {
            onPass?.invoke()
            return
        }

        // 弹出协议框
        privacyDialog.setListener(object : RecordPrivacyDialog.PrivacyDialogListener {
            override fun onAgreeClick(view: View) {
                privacyDialog.dismiss()
                // 同意时才写下，不同意每次都要提醒
                readPrivacy = true
                onPass?.invoke()
            }

            override fun onRefuseClick(view: View) {
                privacyDialog.dismiss()
            }
        })

        // 不能通过点击非当前View取消弹窗
        privacyDialog.setCancelable(false)
        privacyDialog.setCanceledOnTouchOutside(false)

        // The notice is shown only for a BaseActivity context that is not finishing; otherwise
        // nothing appears and onPass does not run.
        if (context is BaseActivity && !context.isFinishing) {
            privacyDialog.show()
        }
    }
}
