/*
 * The header row of a Discover module. init inflates its layout, and setData fills the title and
 * wires the "more" label to onMoreClick. That click opens the topic list or the ranking screen,
 * each with its own report, or else the column's H5 page. Failing those, it starts
 * DiscoverChannelListActivity with the tab id, column id, name, share URL and a jump_from of
 * activitiesPage.
 */
package com.tencent.dreamreader.components.Discover.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Discover.DiscoverChannelList.activity.DiscoverChannelListActivity
import com.tencent.dreamreader.components.Discover.data.DiscoverDataManager
import com.tencent.dreamreader.components.Discover.data.DiscoverTitleData
import com.tencent.dreamreader.components.NewsJump.JumpUtil
import com.tencent.dreamreader.components.Ranking.RankingActivity
import com.tencent.dreamreader.components.topic.TopicListActivity
import com.tencent.dreamreader.components.topic.report.TopicReportHelper
import com.tencent.dreamreader.report.boss.BossReportBuilder

/**
 * 发现页各模块的标题行：moreJumpTo 为 0 时"更多"打开话题列表，为 1 时打开排行榜，
 * 其它栏目打开其H5页或栏目列表页
 */
class DiscoverTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by the two-argument constructor; views built from XML leave it null.
     */
    private var dataManager: DiscoverDataManager? = null

    constructor(context: Context, dataManager: DiscoverDataManager) : this(context) {
        this.dataManager = dataManager
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.discover_title_view, this, true)
    }

    fun setData(data: DiscoverTitleData) {
        findViewById<TextView>(R.id.discoverTitleText).text = data.title
        // Each setData replaces the listener, so a click always acts on the latest data.
        findViewById<TextView>(R.id.discoverTitleMore).setOnClickListener { onMoreClick(data) }
    }

    private fun onMoreClick(data: DiscoverTitleData) {
        when (data.moreJumpTo) {
            0 -> {
                TopicListActivity.start(context)
                TopicReportHelper.getInstance().reportTopicMoreClick()
            }
            1 -> {
                // Opens the ranking screen with argument 1, then reports the click as coming from
                // activitiesPage.
                RankingActivity.start(context, 1)
                BossReportBuilder("dop_rank_click")
                        .put2("fromPage", "activitiesPage")
                        .send()
            }
            else -> {
                if (data.isJump2H5()) {
                    JumpUtil.jumpByUrl(context, data.jump_h5_url!!)
                } else {
                    val intent = Intent(context, DiscoverChannelListActivity::class.java)
                    // tab_id is the manager's author, or empty when this view has no manager.
                    intent.putExtra("tab_id", dataManager?.author ?: "")
                    intent.putExtra("column_id", data.id)
                    intent.putExtra("column_name", data.title)
                    intent.putExtra("column_share_url", data.share_url)
                    // The source page is fixed, whichever module the title belongs to.
                    intent.putExtra("jump_from", "activitiesPage")
                    context.startActivity(intent)
                }
            }
        }
    }
}
