/*
 * Binds follow-bar models into FollowBarItemView rows inside a header/footer adapter and sends one
 * exposure report per user id, but only while the parent says it has more data. reportedUserIds is
 * the shared record of who has already been reported. FollowerBarView clears it in resetAndReport
 * and calls notifyDataSetChanged, so rebinding reports every shown user again.
 */
package com.tencent.dreamreader.components.Follow.View.followsbar

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.Follow.FollowParent
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

/**
 * FollowerBar ListView 的Adapter
 */
class FollowBarListAdapter(context:Context,parentView:FollowParent?) :HeaderFooterAdapter<FollowBarItemModel>() {

    /**
     * 获取itemView类型
     */
    override fun getItemType(index: Int): Int = itemViewType

    /**
     * Every row is the same plain item view, matching the single view type below.
     */
    override fun createItemView(parent: ViewGroup?, viewType: Int): View = FollowBarItemView(context)

    override fun bindItem(holderAt: ItemViewHolder?, itemData: FollowBarItemModel?, index: Int) {

        val itemView: FollowBarItemView? = holderAt?.itemView as? FollowBarItemView
        itemView?.setData(itemData, index)
        // A null parent counts as having no more data, so nothing is reported until setParentView
        // supplies a parent whose hasMoreData is true.
        if (!(parentView?.hasMoreData() ?: false)) {
            // 父视图hasMoreData不成立时,不上报itemView的曝光
            return
        }
        // 处理itemView的曝光上报
        // 判断该用户id是否已经上报过曝光
        // 已上报则返回
        if (reportedUserIds.contains(itemData?.user_id)) {
            return
        }
        // 未上报, 添加该用户id到list中, 并上报曝光
        itemData?.user_id?.let {
            reportedUserIds.add(it)
            BossReportBuilder("dop_anchor_action")
                    .withFromPage("channelCategoryPage")
                    .put2("contextType","followBar")
                    .put2("userId",itemData?.user_id)
                    .put2("usertype",itemData?.user_type)
                    .withSubType("anchorIconExposure")
                    .send()
        }
    }

    /**
     * Replaced through setParentView, which FollowerBarView's parentView setter calls.
     */
    private var parentView: FollowParent? = parentView

    fun setParentView(parentView: FollowParent?) {
        this.parentView = parentView
    }

    init {
        this.mContext = context
    }

    /**
     * Always 0, so getItemType gives every row the same type.
     */
    private var itemViewType = 0

    // 已上报itemView 曝光的用户id
    val reportedUserIds: ArrayList<String> = arrayListOf()

}
