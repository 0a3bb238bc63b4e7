/*
 * Lays out four speed icons above a SpeedSelectSeekBar and links that bar to the shared
 * PlaybackSpeedController. The bar starts at the controller's current speed index. When the user
 * releases it, the callback stores the new index in the controller and sends a click report. A
 * layout listener waits until the view has a width, then spaces the icons evenly and removes
 * itself.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.player.speed.PlaybackSpeedController
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.utils.view.DimenUtils

class AudioSpeedSelectView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle:Int = 0)
    : FrameLayout(context, attributeSet, defStyle) {
    /**
     * Gap in pixels placed before the second, third and fourth icons; it stays 0 until a layout
     * pass yields a nonzero result.
     */
    private var leftMargin = 0

    // Spreads the speed icons evenly once the view has a width
    private val layoutChangeListener = object: View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // The width left after four icons (sized by the same dimension as the seek bar thumb)
            // is split into three gaps: a 1000px view with 100px icons gives 200px.
            leftMargin = (width - DimenUtils.resToPixelSize(R.dimen.b8) * 4) / 3
            // While the result is 0, the listener stays registered and tries again on the next
            // layout pass.
            if (leftMargin != 0) {
                this@AudioSpeedSelectView.removeOnLayoutChangeListener(this)
                applyLeftMargins()
            }
        }
    }

    private val speedViewList: ArrayList<ImageView>

    init {
        LayoutInflater.from(context).inflate(R.layout.bf, this, true)
        addOnLayoutChangeListener(layoutChangeListener)
        val speedViewSlow = findViewById<ImageView>(ResourceIds.ViewIds.audioSettingSpeedSlow)
        val speedViewFastSlow = findViewById<ImageView>(ResourceIds.ViewIds.audioSettingSpeedFastSlow)
        val speedViewFast = findViewById<ImageView>(ResourceIds.ViewIds.audioSettingSpeedFast)
        val speedViewSoon = findViewById<ImageView>(ResourceIds.ViewIds.audioSettingSpeedSoon)
        speedViewList = arrayListOf(speedViewSlow, speedViewFastSlow, speedViewFast, speedViewSoon)
        // Seeded before the callback is assigned; setCurrentSelect only moves progress and does
        // not call the callback.
        findViewById<SpeedSelectSeekBar>(ResourceIds.ViewIds.selectSeekBar).setCurrentSelect(PlaybackSpeedController.getInstance().getSpeedIndex())
        findViewById<SpeedSelectSeekBar>(ResourceIds.ViewIds.selectSeekBar).selectCallback = { index ->
            PlaybackSpeedController.getInstance().setSpeedIndex(index)
            when (index) {
                // An index outside 0 to 3 still changes the speed but sends no report.
                0 -> reportSpeedClick("halfSpeedClick")
                1 -> reportSpeedClick("normalSpeedClick")
                2 -> reportSpeedClick("onePointFiveSpeedClick")
                3 -> reportSpeedClick("twoTimesSpeedClick")
            }
        }
    }

    private fun applyLeftMargins() {
        // The first icon keeps its own margin; only the three after it get the gap.
        val slow = (findViewById<ImageView>(ResourceIds.ViewIds.audioSettingSpeedFastSlow).layoutParams as LinearLayout.LayoutParams)
        slow.leftMargin = leftMargin
        (findViewById<ImageView>(ResourceIds.ViewIds.audioSettingSpeedFast).layoutParams as LinearLayout.LayoutParams)
                .leftMargin = leftMargin
        (findViewById<ImageView>(ResourceIds.ViewIds.audioSettingSpeedSoon).layoutParams as LinearLayout.LayoutParams)
                .leftMargin = leftMargin
        // One requestLayout propagates to the parent, so the whole row is laid out again with the
        // new margins.
        findViewById<ImageView>(ResourceIds.ViewIds.audioSettingSpeedFastSlow).requestLayout()
    }

    private fun reportSpeedClick(key: String) {
        BossReportBuilder("dop_play_control_click")
                .withSubType(key).send()
    }

}
