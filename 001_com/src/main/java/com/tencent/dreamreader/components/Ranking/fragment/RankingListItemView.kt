/*
 * Renders one ranking row: a rank number colored by position, the user name, a combined listen and
 * like summary, an optional hot value, a follow button and a portrait. Taps open the anchor's home
 * page, and events are reported with "daily" for the "day" page type and "allRankPage" for any
 * other. The three counters share one rule that cuts low digits off the numeric string and appends
 * a COUNT_UNITS suffix. setData rewrites every field and listener on each call, so a reused view
 * keeps nothing from its previous row.
 */
package com.tencent.dreamreader.components.Ranking.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.base.AppContext
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.common.View.listen.AbsListenBtn
import com.tencent.dreamreader.common.View.listen.anchor.BaseListenButton
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.Discover.view.RankPortraitView
import com.tencent.dreamreader.components.Ranking.data.RankingItemInfo
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.news.utils.text.StringUtil
import com.tencent.text.COUNT_UNITS

class RankingListItemView : FrameLayout {

    /**
     * Indexes 0 to 2 color ranks 1 to 3; index 3 colors every later rank.
     */
    private val rankColors = listOf(R.color.c3, R.color.c4, R.color.c9, R.color.b4)

    @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, deft: Int = 0)
            : super(context, attr, deft) {
        // Inflates the row layout into this FrameLayout itself, so the findViewById calls in
        // setData search that layout.
        LayoutInflater.from(context).inflate(R.layout.fv, this, true)
    }

    fun setData(data: RankingItemInfo, rank: Int, pageType: String) {
        applyRankColor(data, rank)
        findViewById<TextView>(ViewIds.rankingNum).text = rank.toString()

        findViewById<TextView>(ViewIds.rankingUserName).text = data.user_name

        // Collects the listen and like segments, each followed by two spaces; a null or empty
        // counter adds nothing, so when both are missing the text is empty.
        var peopleInfo = ""
        if (!data.listen_num.isNullOrEmpty()) {
            var listenNum = data.listen_num
            // Strings shorter than four characters are shown unchanged. Lengths 4, 5 to 8, and 9
            // or more pick unit indexes 1, 2 and 3 and drop 2, 3 or 7 trailing characters.
            if (listenNum != null && listenNum.length >= 4) {
                var rateIndex = 1
                var cutLength = 2
                if (listenNum.length >= 5) {
                    rateIndex++
                    cutLength = 3
                }
                if (listenNum.length >= 9) {
                    rateIndex++
                    cutLength = 7
                }
                // drop the low digits, keep one decimal place (none if it is 0) and append the unit
                val showOutStr = StringBuilder(listenNum.substring(0, listenNum.length - cutLength))
                if (showOutStr[showOutStr.length - 1] != '0') {
                    showOutStr.insert(showOutStr.length - 1, ".")
                } else {
                    showOutStr.deleteCharAt(showOutStr.length - 1)
                }
                listenNum = showOutStr.append(COUNT_UNITS[rateIndex]).toString()
            }
            peopleInfo += listenNum + "收听  "
        }
        if (!data.like_num.isNullOrEmpty()) {
            var likeNum = data.like_num
            // Uses the same abbreviation rule as listen_num above.
            if (likeNum != null && likeNum.length >= 4) {
                var rateIndex = 1
                var cutLength = 2
                if (likeNum.length >= 5) {
                    rateIndex++
                    cutLength = 3
                }
                if (likeNum.length >= 9) {
                    rateIndex++
                    cutLength = 7
                }
                val showOutStr = StringBuilder(likeNum.substring(0, likeNum.length - cutLength))
                if (showOutStr[showOutStr.length - 1] != '0') {
                    showOutStr.insert(showOutStr.length - 1, ".")
                } else {
                    showOutStr.deleteCharAt(showOutStr.length - 1)
                }
                likeNum = showOutStr.append(COUNT_UNITS[rateIndex]).toString()
            }
            peopleInfo += likeNum + "点赞  "
        }
        findViewById<TextView>(ViewIds.rankingUserLikeNum).text = peopleInfo

        if (!data.hot_value.isNullOrEmpty()) {
            // Visibility must be restored here because a view bound earlier to a row without
            // hot_value was set to GONE below; it is written only when it differs.
            if (findViewById<TextView>(ViewIds.rankingHotNum).visibility != View.VISIBLE) {
                findViewById<TextView>(ViewIds.rankingHotNum).visibility = View.VISIBLE
            }
            var hotValue = data.hot_value
            if (hotValue != null && hotValue.length >= 4) {
                var rateIndex = 1
                var cutLength = 2
                if (hotValue.length >= 5) {
                    rateIndex++
                    cutLength = 3
                }
                if (hotValue.length >= 9) {
                    rateIndex++
                    cutLength = 7
                }
                val showOutStr = StringBuilder(hotValue.substring(0, hotValue.length - cutLength))
                if (showOutStr[showOutStr.length - 1] != '0') {
                    showOutStr.insert(showOutStr.length - 1, ".")
                } else {
                    showOutStr.deleteCharAt(showOutStr.length - 1)
                }
                hotValue = showOutStr.append(COUNT_UNITS[rateIndex]).toString()
            }
            findViewById<TextView>(ViewIds.rankingHotNum).text = hotValue
            // The icon gets a size from two dimension resources and is placed to the left of the
            // text.
            findViewById<TextView>(ViewIds.rankingHotNum).setCompoundDrawables(
                    AppContext.getScaledDrawable(R.drawable.li, R.dimen.cm, R.dimen.d2), null, null, null)
        } else if (findViewById<TextView>(ViewIds.rankingHotNum).visibility != View.GONE) {
            findViewById<TextView>(ViewIds.rankingHotNum).visibility = View.GONE
        }

        // relation_status arrives as a string and is parsed to an int for the button. The callback
        // is replaced on every bind so its reports carry this row's page type.
        findViewById<BaseListenButton>(ViewIds.rankingListBtn).setData(data.user_id, StringUtil.parseInt(data.relation_status))
        findViewById<BaseListenButton>(ViewIds.rankingListBtn).listenCallback = ListenCallback(pageType)

        // The whole row and the portrait both open the anchor's home page; only a portrait tap
        // also sends a click report.
        findViewById<RelativeLayout>(ViewIds.rankingRootView).setOnClickListener { v ->
            CpHomePageActivity.open(context, data.user_id, data.user_name, data.user_icon,
                    data.relation_status)
        }
        findViewById<RankPortraitView>(ViewIds.rankingUserView).userIconClickListener = { v ->
            CpHomePageActivity.open(context, data.user_id, data.user_name, data.user_icon, data.relation_status)
            BossReporter.reportItemClick(null, null, fromPage = if (pageType == "day") "daily" else "allRankPage", userId = data.user_id)
        }

        // The portrait takes an index counted from 0, so rank 1 passes 0.
        findViewById<RankPortraitView>(ViewIds.rankingUserView).bind(data, rank - 1, 1)

    }

    /**
     * Reports successful follows and unfollows from the listen button, using the same fromPage
     * tags as item clicks.
     */
    class ListenCallback(private val pageType: String) : AbsListenBtn.ListenCallback {
        override fun onListenSuccess(data: AnchorInfoData) {
            BossReporter.reportFocusOn(fromPage = if (pageType == "day") "daily" else "allRankPage", userId = data.user_id)
        }

        override fun onCancelSuccess(data: AnchorInfoData) {
            BossReporter.reportFocusCancel(fromPage = if (pageType == "day") "daily" else "allRankPage", userId = data.user_id)
        }
    }

    private fun applyRankColor(info: RankingItemInfo, rank: Int) {
        // rank counts from 1, so ranks 1 to 3 get their own colors (for example, rank 2 uses
        // rankColors[1]), and rank 4 onward uses rankColors[3].
        if (rank - 1 < 3) {
            findViewById<TextView>(ViewIds.rankingNum).setTextColor(resources.getColor((rankColors[rank - 1])))
        } else {
            findViewById<TextView>(ViewIds.rankingNum).setTextColor(resources.getColor((rankColors[3])))
        }
    }

}
