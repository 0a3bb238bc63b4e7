/*
 * Shares one ShareData item to Qzone through the Tencent SDK. onCreate reads the ShareData extra,
 * and fillShareBundle builds the request and the result listener. sendToQzone then creates the
 * Tencent instance, using the app id from MobileQQActivity, and sends the request. The SDK result
 * reaches QzoneUIListener through onActivityResult, and the listener shows a tip and closes the
 * activity, since onActivityResult here does not finish it.
 */
package com.tencent.dreamreader.components.Share

import android.content.Intent
import android.os.Bundle
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.DebugUtils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.lang.ref.WeakReference

class QzoneShareActivity : BaseActivity() {
    private lateinit var mShareData: ShareData
    private var mTencent: Tencent? = null
    private var uiListener: QzoneUIListener? = null
    private var imageUrls = ArrayList<String>()
    private var title = ""
    private var description: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every creation, including recreation; a wrongly typed extra or any failure while
        // reading it finishes the activity.
        try {
            if (getIntent() != null) {
                mShareData = getIntent().getSerializableExtra("share_data_qzone") as? ShareData ?: let {
                    finish()
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
            return
        }

        try {
            val params = Bundle()
            if (this.fillShareBundle(params)) {
                sendToQzone(params)
            }
            // After a send attempt, onCreate returns without finishing; closing is left to the
            // listener or to the failure paths in sendToQzone.
            return
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached only if building or sending the bundle threw.
        finish()
    }

    private fun fillShareBundle(params: Bundle): Boolean {
        if (mShareData == null) {
            if (DebugUtils.isDebug()) {
                TipsToast.getInstance().showTipsIfEnabled("分享失败.")
            }
            return false
        }
        // imageUrls receives the share image, or one fixed default URL when the data has none, so
        // the list sent is never empty.
        if (mShareData.imageUrl.length > 0) {
            imageUrls.add(mShareData.imageUrl)
        }
        if (imageUrls.size == 0) {
            imageUrls.add("http://img1.gtimg.com/dwsuper/pics/hv1/201/120/2231/145101576.png")
        }
        title = mShareData.title
        description = mShareData.description
        params.putInt("req_type", 1)
        params.putString("title", title)
        params.putString("appName", "腾讯新闻畅听版")
        params.putString("targetUrl", mShareData.pageUrl)
        // summary is the trimmed description, or an empty string when the description is null or
        // blank after trimming.
        if (description != null) {
            val trimmed = description!!.trim { it <= ' ' }
            if (trimmed.length > 0) {
                params.putString("summary", description!!.trim { it <= ' ' })
            } else {
                params.putString("summary", "")
            }
        } else {
            params.putString("summary", "")
        }
        params.putStringArrayList("imageUrl", imageUrls)
        // Created here so that it exists before sendToQzone and onActivityResult pass it to the
        // SDK.
        uiListener = QzoneUIListener(this, mShareData.fromPage)
        return true
    }

    private fun sendToQzone(params: Bundle) {
        mTencent = Tencent.createInstance(MobileQQActivity.getAppId(), Application.getInstance())
        if (mTencent != null) {
            try {
                mTencent?.shareToQzone(this, params, uiListener)
            } catch (e: Exception) {
                LogUploader.logError("MobileQQShareError", e.toString())
                // A thrown exception is logged and ends the activity.
                finish()
            }

        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {//显示分享结果
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Routes the result to uiListener, whose callbacks finish the activity.
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener)
        } catch (e: Exception) {
            LogUploader.logError("MobileQQShareError", e.toString())
        }
    }

    /**
     * Each callback shows a tip for fromPage, marked as successful only in onComplete, then
     * finishes the activity if the WeakReference still holds it.
     */
    private class QzoneUIListener(refer: QzoneShareActivity, private val fromPage: String) : IUiListener {

        private val activityRef = WeakReference<QzoneShareActivity>(refer)

        override fun onCancel() {
            ShareTipHelper.instance.showTip(false, fromPage)
            activityRef.get()?.finish()
        }

        override fun onError(e: UiError) {
            ShareTipHelper.instance.showTip(false, fromPage)
            activityRef.get()?.finish()
        }

        override fun onComplete(response: Any) {
            ShareTipHelper.instance.showTip(true, fromPage)
            activityRef.get()?.finish()
        }
    }
}
