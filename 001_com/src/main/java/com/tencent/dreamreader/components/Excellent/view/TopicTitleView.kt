/*
 * Header view that shows a topic title built as a label span, plus a "人在聊 >" line with the
 * formatted participant count. The count line is hidden unless the raw count parses to a positive
 * integer.
 */
package com.tencent.dreamreader.components.Excellent.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.view.AudioSlider.TopicLabelSpan
import com.tencent.news.utils.text.StringUtil

class TopicTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.eb, this, true)
    }

    fun setData(title: String, partNum: String) {
        findViewById<TextView>(ResourceIds.ViewIds.topicTitle).text = buildSpannableTitle(title)
        // The formatted count is written even when the view is about to be hidden by the check
        // below.
        findViewById<TextView>(ResourceIds.ViewIds.topicParticipateNumTV).text = "${StringUtil.formatCount(partNum)}人在聊 >"

        // 如果用户数<=0,不显示
        val participateNumView = findViewById<TextView>(ResourceIds.ViewIds.topicParticipateNumTV)
        var partNumV = 0
        // A value that is not a plain integer, such as "12.5", makes toInt throw, so partNumV
        // stays 0 and the count view is hidden.
        try {
            partNumV = partNum.toInt()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        if (partNumV <= 0) {
            // Visibility is set only when it actually differs from the current value.
            if (participateNumView.visibility != View.GONE) {
                participateNumView.visibility = View.GONE
            }
        } else {
            if (participateNumView.visibility != View.VISIBLE) {
                participateNumView.visibility = View.VISIBLE
            }
        }
    }

    private fun buildSpannableTitle(title: String): SpannableStringBuilder {
        // The whole title passes through TopicLabelSpan, so any label styling comes from that
        // helper.
        return TopicLabelSpan.getLabel(title)
    }
}
