/*
 * Shows the signed-in user's head image in an ImageView and keeps it current by reloading it on
 * login success and on token refresh. refresh reads the login state, loadIcon fetches the head URL
 * through LoginUtils, and showIcon chooses between the loaded bitmap and the placeholder drawable.
 * The login subscription is tied to the context, which must be a BaseActivity.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.content.Context
import android.widget.ImageView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.login.event.AbsLoginSubscriber
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.login.module.utils.LoginUtils
import com.tencent.dreamreader.modules.image.ImageLoader2.ImageResult
import com.tencent.dreamreader.modules.image.ImageTaskController
import com.tencent.dreamreader.modules.image.config.ImageDecodeOptions2

class UserIconHelper(private val mContext: Context,
                     private val mUserIcon: ImageView) {

    init {
        // The cast throws ClassCastException when the context is not a BaseActivity.
        LoginManager.subscribeLogin(LoginStateListener(), mContext as BaseActivity)
    }

    fun refresh() {
        // If the user is logged in but there is no user info, the current icon stays as it is;
        // when logged out, the icon is reset to the placeholder.
        if (LoginManager.isLogin()) {
            val userInfo = LoginManager.getUserInfo()
            if (userInfo != null) {
                loadIcon(userInfo.headUrl)
            }
        } else {
            showIcon(null)
        }
    }

    private fun loadIcon(url: String) {
        // Whatever loadAvatar returns is shown straight away, and it falls back to the placeholder
        // when it carries no bitmap. onImageReady then shows the finished image.
        showIcon(LoginUtils.loadHeadImage(url, object : ImageTaskController {

            override fun onImageReady(container: ImageResult) {
                showIcon(container)
            }

            override fun onImageProgress(container: ImageResult, progress: Int, total: Int) {
            }

            // Errors do nothing, so whatever showIcon last displayed stays in place.
            override fun onImageError(container: ImageResult) {

            }
        }, null, ImageDecodeOptions2().apply {
            progressive = true
        }))
    }

    private fun showIcon(container: ImageResult?) {
        val bitmap = container?.bitmap
        // A recycled bitmap cannot be drawn, so it is treated like a missing one and the
        // placeholder is shown centred; a usable bitmap is stretched with FIT_XY to fill the view.
        if (bitmap == null || bitmap.isRecycled) {
            mUserIcon.scaleType = ImageView.ScaleType.FIT_CENTER
            mUserIcon.setImageResource(R.drawable.nx)
        } else {
            mUserIcon.scaleType = ImageView.ScaleType.FIT_XY
            mUserIcon.setImageBitmap(bitmap)
        }
    }

    inner class LoginStateListener : AbsLoginSubscriber() {

        override fun onLoginSuccess(from: Int) {
            refresh()
        }

        override fun onTokenRefresh(from: Int) {
            refresh()
        }

        override fun autoUnsubscribe() = false
    }
}
