package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.listen.anchor.BaseListenButton

/**
 * Listened and mutual states share one background, and only the unlistened state differs. All
 * three states use resource id 0 and text size 10f.
 */
open class DetailTitleFollowButton
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseListenButton(context, attrs, defStyleAttr) {
    override val listenedBackgroundId: Int
        get() = R.drawable.aj
    override val mutualListenedBackgroundId: Int
        get() = R.drawable.aj

    override val unListenedBackgroundId: Int
        get() = R.drawable.al

    override val listenedResourceId: Int
        get() = 0
    override val mutualListenedResourceId: Int
        get() = 0

    override val unListenedResourceId: Int
        get() = 0

    override val listenedTextSize: Float
        get() = 10f
    override val mutualListenedTextSize: Float
        get() = 10f
    override val unListenedTextSize: Float
        get() = 10f
}
