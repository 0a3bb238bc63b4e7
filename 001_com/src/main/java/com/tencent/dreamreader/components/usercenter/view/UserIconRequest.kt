/*
 * Attaches upload-result handlers for a new user icon to the request callback and applies the
 * outcome to EditUserInfoLayout. Both paths re-enable saving first. errno 0 with a non-empty url
 * stores the url as user_icon and updates the tips; every other result shows a failure message.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.text.TextUtils
import android.widget.TextView

import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.usercenter.controller.ImageUploadNetData
import com.tencent.dreamreader.modules.network.ListenerCallback as RequestCallback

class UserIconRequest(val layout: EditUserInfoLayout) : (RequestCallback<ImageUploadNetData>) -> Unit  {
    override fun invoke(callback: RequestCallback<ImageUploadNetData>) {
        callback.onSuccess {
            layout.saveEnabled = true
            when {
                it == null -> layout.showUploadFailed(null)
                it.errno == 0 -> {
                    when {
                        // errno 0 still counts as failure when data or its url is null or empty,
                        // and the server's errmsg is shown.
                        TextUtils.isEmpty(it.data?.url) -> layout.showUploadFailed(it.errmsg)
                        else -> {
                            it.data?.run { layout.getData().user_icon = url }
                            layout.findViewById<TextView>(ResourceIds.Id.iconTips).text = "上传成功"
                            // The save background becomes active only if the info has changed and
                            // hasCheckStatus is false.
                            layout.setSaveBg(layout.isInfoChanged() && !layout.hasCheckStatus())
                        }
                    }
                }
                // 6016: the uploaded image is too large
                (it.errno == 6016) -> layout.showUploadFailed("图片过大，请重新选择")
                else -> layout.showUploadFailed(it.errmsg)
            }
        }
        callback.onFailure {
            layout.saveEnabled = true
            layout.showUploadFailed(it)
        }
    }
}
