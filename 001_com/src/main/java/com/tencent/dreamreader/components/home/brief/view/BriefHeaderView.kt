/*
 * Header view for the brief screen with a title, a circular progress view and a play or pause
 * button. The constructor inflates the layout, styles the progress view with three colours from
 * resources and attaches the click listener. Afterwards setTitle and setStatus update the title
 * and the button.
 */
package com.tencent.dreamreader.components.home.brief.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import com.tencent.dreamreader.R

class BriefHeaderView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr) {

    /**
     * Only assigned in init; the lazy views below read it, so they must not be touched before
     * inflation.
     */
    protected var mTitleContainer: ViewGroup?

    val colorTop: Int = resources.getColor(R.color.brief_cycle_progress_top_color)
    /**
     * The colour properties are declared above init, so they are already set when init copies
     * them.
     */
    val colorBottom: Int = resources.getColor(R.color.brief_cycle_progress_bottom_color)
    val colorArc: Int = resources.getColor(R.color.brief_cycle_progress_color)

    val cycleProgressView: VoiceCycleProgressView by lazy { mTitleContainer?.findViewById<View>(R.id.cycleProgressView) as VoiceCycleProgressView }
    private val mHeaderTitle: TextView by lazy { mTitleContainer?.findViewById<View>(R.id.header_title) as TextView }
    private val playView: ImageButton by lazy { mTitleContainer?.findViewById<View>(R.id.audio_play_btn) as ImageButton }
    private val playClickArea: View by lazy { mTitleContainer?.findViewById<View>(R.id.audio_play_click_area) as View }

    val layoutResId: Int
        get() = R.layout.brief_header_view_layout

    var mStatus: Int = 0

    /**
     * Inflation must come first: every cycleProgressView access below triggers its lazy lookup in
     * mTitleContainer.
     */
    init {
        mTitleContainer = LayoutInflater.from(mContext).inflate(layoutResId, null) as ViewGroup
        addView(mTitleContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        cycleProgressView.colorTop = colorTop
        cycleProgressView.colorBottom = colorBottom
        cycleProgressView.colorArc = colorArc
        cycleProgressView.setIsLoading(false)
        cycleProgressView.weightPercent = 0.05f
        cycleProgressView.setIsShowLoading(false)
        // Clicks land on the separate click area, not on the button itself.
        playClickArea.setOnClickListener(PlayClickListener)
    }

    /**
     * A null title clears the text instead of leaving the old one.
     */
    fun setTitle(title: String?) {
        title?.let {
            mHeaderTitle.text = it
        } ?: run { mHeaderTitle.text = "" }
    }

    /**
     * Status 1 shows the pause icon with no background; any other value, such as 0, shows the play
     * icon and its background.
     */
    fun setStatus(status: Int) {
        if (status == 1) {
            playView.setBackgroundResource(0)
            playView.setImageResource(R.drawable.brief_pause_icon)
        } else {
            playView.setBackgroundResource(R.drawable.brief_play_bg)
            playView.setImageResource(R.drawable.brief_play_icon)
        }
        mStatus = status
    }
}
