/*
 * A FrameLayout that inflates a search layout holding a voice recognition button. Its init
 * enlarges the button's touch area by a dimension resource, and voiceHelperBtn exposes the button
 * to callers.
 */
package com.tencent.dreamreader.components.Excellent.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.news.utils.view.DimenUtils
import com.tencent.news.utils.view.TouchDelegateUtils

class SearchWithVoiceView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.i4, this, true)
        // expand voice recog button's touch area
        TouchDelegateUtils.expandTouchAreaLater(findViewById<VoiceHelperButton>(ResourceIds.id.voiceRecogBtn),
                DimenUtils.resToPixelSize(R.dimen.`as`))
    }

    /**
     * The button is looked up by id on every access rather than cached.
     */
    val voiceHelperBtn: VoiceHelperButton
        get() = findViewById(R.id.voiceRecogBtn)
}
