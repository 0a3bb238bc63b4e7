/*
 * A FrameLayout that inflates R.layout.gm on construction and shows follow, fans, like and ranking
 * counts. Each setter takes the count as a string and turns an empty string into "0". All setters
 * except the ranking one shorten values of four or more characters to a cut prefix with at most
 * one decimal and a unit suffix from CountUnits.getUnits(). The three shortening setters repeat
 * the same steps and differ only in their target view. getZanView exposes the like-count view.
 */
package com.tencent.dreamreader.components.CpHomePage.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.c.CountUnits
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds

class UserBottomBarView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {

    init {
        initView()
    }

    private fun initView() {
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.gm, this, true)
    }

    // Counts of four or more digits are shortened and given a unit suffix
    fun setFollowValue(count: String) {
        val textView = findViewById(ResourceIds.ViewIds.followCount) as TextView
        var showOutStr = formatCount(count)
        val length = showOutStr.length
        // Length counts characters, not value, so input is assumed to be plain digits; for
        // example, "1234" keeps "12", becomes "1.2" and takes unit index 1.
        if (length >= 4) {
            var rateIndex: Int
            var cutLength: Int
            // Inside this branch every value starts at unit index 1 with 2 characters cut; the
            // checks below raise both.
            if (length >= 4) {
                rateIndex = 1
                cutLength = 2
            } else {
                rateIndex = 0
                cutLength = 0
            }
            // Five to eight characters cut 3 and use index 2 ("123456" becomes "12.3"); nine or
            // more cut 7 and use index 3, so the units array needs at least four entries.
            if (length >= 5) {
                cutLength = 3
                rateIndex++
            }
            if (length >= 9) {
                cutLength = 7
                rateIndex++
            }
            // The kept prefix has between two and five characters, for example 8 characters minus
            // 3 leaves 5, so it is never empty.
            val sb = StringBuilder(showOutStr.substring(0, showOutStr.length - cutLength))
            // A nonzero last digit becomes one decimal place ("12" becomes "1.2"); a zero is
            // dropped instead ("10" becomes "1").
            if (sb[sb.length - 1] != '0') {
                sb.insert(sb.length - 1, ".")
            } else {
                sb.deleteCharAt(sb.length - 1)
            }
            showOutStr = sb.append(CountUnits.getUnits()[rateIndex]).toString()
        }
        textView.text = showOutStr
    }

    /**
     * Same shortening as setFollowValue, shown in the fans view.
     */
    fun setFansValue(count: String) {
        val textView = findViewById(ResourceIds.ViewIds.fansValue) as TextView
        var showOutStr = formatCount(count)
        val length = showOutStr.length
        if (length >= 4) {
            var rateIndex: Int
            var cutLength: Int
            if (length >= 4) {
                rateIndex = 1
                cutLength = 2
            } else {
                rateIndex = 0
                cutLength = 0
            }
            if (length >= 5) {
                cutLength = 3
                rateIndex++
            }
            if (length >= 9) {
                cutLength = 7
                rateIndex++
            }
            val sb = StringBuilder(showOutStr.substring(0, showOutStr.length - cutLength))
            if (sb[sb.length - 1] != '0') {
                sb.insert(sb.length - 1, ".")
            } else {
                sb.deleteCharAt(sb.length - 1)
            }
            showOutStr = sb.append(CountUnits.getUnits()[rateIndex]).toString()
        }
        textView.text = showOutStr
    }

    /**
     * Same shortening as setFollowValue, shown in zanCount, the view that getZanView also returns.
     */
    fun setLikeValue(count: String) {
        val textView = findViewById(ResourceIds.ViewIds.zanCount) as TextView
        var showOutStr = formatCount(count)
        val length = showOutStr.length
        if (length >= 4) {
            var rateIndex: Int
            var cutLength: Int
            if (length >= 4) {
                rateIndex = 1
                cutLength = 2
            } else {
                rateIndex = 0
                cutLength = 0
            }
            if (length >= 5) {
                cutLength = 3
                rateIndex++
            }
            if (length >= 9) {
                cutLength = 7
                rateIndex++
            }
            val sb = StringBuilder(showOutStr.substring(0, showOutStr.length - cutLength))
            if (sb[sb.length - 1] != '0') {
                sb.insert(sb.length - 1, ".")
            } else {
                sb.deleteCharAt(sb.length - 1)
            }
            showOutStr = sb.append(CountUnits.getUnits()[rateIndex]).toString()
        }
        textView.text = showOutStr
    }

    /**
     * Ranking is shown without shortening; only empty input is replaced by "0".
     */
    fun setRankValue(count: String) {
        (findViewById(ResourceIds.ViewIds.rankingCount) as TextView).text = formatCount(count)
    }

    /**
     * The like count's view, the point the like animation starts from.
     */
    fun getZanView(): TextView = findViewById(ResourceIds.ViewIds.zanCount) as TextView

    /**
     * Only the empty string is replaced; whitespace or non-digit text passes through unchanged.
     */
    private fun formatCount(str: String): String {
        return if (str.isEmpty()) "0" else str
    }
}
