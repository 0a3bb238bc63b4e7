package com.tencent.dreamreader.components.miniplayer.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.view.BasePlayNextButton

class MiniNextButton @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : BasePlayNextButton(context, attr, defStyle) {

    /**
     * Pressed reuses the normal image, so pressing shows no change. Only the disabled state looks
     * different.
     */
    override val normalImage: Int
        get() = R.drawable.kg
    override val disableImage: Int
        get() = R.drawable.kf
    override val pressedImage: Int
        get() = R.drawable.kg
}
