/*
 * Sets the look of the follow button in the detail title bar: followed and mutually followed
 * states share one background drawable, the unfollowed state uses another, every state returns 0
 * as its resource id and all states use text size 10f.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.listen.anchor.BaseListenButton

open class DetailTitleFollowButton
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseListenButton(context, attrs, defStyleAttr) {
    override fun getListenedBackgroundId(): Int = R.drawable.aj
    override fun getMutualListenedBackgroundId(): Int = R.drawable.aj

    override fun getUnListenedBackgroundId(): Int = R.drawable.al

    override fun getListenedResourceId(): Int = 0
    override fun getMutualListenedResourceId(): Int = 0

    override fun getUnListenedResourceId(): Int = 0

    override fun getListenedTextSize(): Float = 10f
    override fun getMutualListenedTextSize(): Float = 10f
    override fun getUnListenedTextSize(): Float = 10f
}
