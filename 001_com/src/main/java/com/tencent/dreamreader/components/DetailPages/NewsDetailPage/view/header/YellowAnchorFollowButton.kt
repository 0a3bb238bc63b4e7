/*
 * A follow button that keeps the parent's behaviour but returns 12F as the text size for the
 * unlistened, mutual and listened states alike.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import android.content.Context
import android.util.AttributeSet

/**
 * Description: 黄色关注按钮
 */
class YellowAnchorFollowButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : DetailTitleFollowButton(context, attrs, defStyleAttr) {

    override fun getUnListenedTextSize(): Float = 12F

    override fun getMutualListenedTextSize(): Float = 12F

    override fun getListenedTextSize(): Float = 12F

}
