/*
 * Customises VoicePlayStatusView for dubbing by supplying the loading view width from a dimension
 * resource and its own play and pause drawables; all three constructors pass straight through to
 * the parent.
 */
package com.tencent.dreamreader.components.Record.dubbing

import android.content.Context
import android.util.AttributeSet

import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.view.VoicePlayStatusView
import com.tencent.news.utils.view.DimenUtils

class DubbingVoicePlayStatusView : VoicePlayStatusView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    /**
     * Converted from the ko dimension to pixels on each call.
     */
    override fun getLoadingViewWidth(): Int {
        return DimenUtils.resToPixelSize(R.dimen.ko)
    }

    override fun getPLayImageResourceId(): Int {
        return R.drawable.nl
    }

    override fun getPauseImageResourceId(): Int {
        return R.drawable.nk
    }
}
