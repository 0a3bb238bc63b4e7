/*
 * Supplies the mini player's next-button images to BasePlayNextButton; the pressed image is the
 * normal one, so pressing does not change how the button looks.
 */
package com.tencent.dreamreader.components.miniplayer.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.view.BasePlayNextButton

class MiniNextButton @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : BasePlayNextButton(context, attr, defStyle) {

    override fun getNormalImage(): Int = R.drawable.kg
    override fun getDisableImage(): Int = R.drawable.kf
    override fun getPressedImage(): Int = R.drawable.kg
}
