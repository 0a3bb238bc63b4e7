/*
 * Only reports a next-button click to MiniPlayerReporter; MiniPlayerView hands it to
 * MiniNextButton.setSwitchClickButton.
 */
package com.tencent.dreamreader.components.miniplayer

import android.view.View
import com.tencent.dreamreader.components.miniplayer.helper.MiniPlayerReporter

internal object SwitchClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        MiniPlayerReporter.getInstance().reportNextClick()
    }
}
