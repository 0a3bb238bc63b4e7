/*
 * A title bar variant that gives the immersive base its own layout and shows the user's avatar.
 * setUserIcon passes the URL to the bordered async image view as a small image and hands over the
 * default login icon drawable along with it.
 */
package com.tencent.dreamreader.components.view.titlebar

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.modules.image.AsyncImageBorderView
import com.tencent.news.model.pojo.ImageType

/**
 * 带用户头像的titlebar
 */
open class HeadIconTitleBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AbsImmersiveTitleBar(context, attrs, defStyleAttr) {
    override fun getLayoutResId(): Int {
        return R.layout.head_icon_titlebar_layout
    }

    fun setUserIcon(url: String) {
        findViewById<AsyncImageBorderView>(AppIds.Ids.userIcon).setUrl(url, ImageType.SMALL_IMAGE, R.drawable.uc_login_default_icon)
    }
}
