package com.tencent.dreamreader.components.MyFollowFans.Fans

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.common.View.ListItem.DataSetter
import com.tencent.dreamreader.components.MyFollowFans.Fans.Model.FansItem
import com.tencent.dreamreader.components.MyFollowFans.Fans.View.ListenListItemView
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

/**
 * Description: <FansAdapter><br>
 */
class FansAdapter(context: Context) : HeaderFooterAdapter<FansItem>() {

    // viewType
    private val viewType = 2

    init {
        this.mContext = context
    }

    /**
     * 获取ItemType
     *
     * @param position 当前item序号
     * @return 当前item种类
     */
    override fun getItemType(position: Int): Int {
        // Every position reports the same type, so createItemView always takes the
        // ListenListItemView branch.
        return viewType
    }

    /**
     * 创建itemView
     *
     * @param group    parent
     * @param viewType viewType
     * @return creatted itemView
     */
    override fun createItemView(group: ViewGroup, viewType: Int): View? {
        if (viewType == this.viewType) {
            return ListenListItemView(context)
        }
        // Any other viewType gets no view. getItemType never returns one.
        return null
    }

    /**
     * 渲染view
     *
     * @param holder   viewHolder
     * @param data     item数据
     * @param position positon
     */
    override fun bindItem(holder: ItemViewHolder?, data: FansItem?, position: Int) {
        val itemView = holder?.itemView
        // Null data or a view that is not a DataSetter leaves the row unbound.
        if (data != null && itemView is DataSetter<*>) {
            @Suppress("UNCHECKED_CAST")
            (itemView as DataSetter<FansItem>).setData(data)

            // Width is forced to MATCH_PARENT even when the view already has layout params, so
            // every row fills the list width.
            var layoutParams = itemView.layoutParams
            if (layoutParams == null) {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                itemView.layoutParams = layoutParams
            }
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
}
