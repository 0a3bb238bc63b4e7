/*
 * Finds the AudioSlider with id audio_slider_view under the root of the manager's content view on
 * each call; the cast throws if no view has that id or if it is another type.
 */
package com.tencent.dreamreader.components.view.AudioSlider

import android.view.View
import com.tencent.dreamreader.R

internal class AudioSliderViewProvider(private val outer: AudioSliderContentManager) : () -> AudioSlider {
    override fun invoke(): AudioSlider {
        return outer.contentView.rootView.findViewById<View>(R.id.audio_slider_view) as AudioSlider
    }
}
