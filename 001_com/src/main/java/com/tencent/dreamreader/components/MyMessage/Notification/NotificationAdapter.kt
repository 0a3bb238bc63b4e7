/*
 * Adapts NotificationItem lists for a header/footer recycler list: the item's action string picks
 * a view type, the type picks which view to create, and binding pushes the item into any view that
 * implements DataBindable. Both known actions map to the same BaseNotificationListItemView class.
 */
package com.tencent.dreamreader.components.MyMessage.Notification

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.MyMessage.Notification.Model.NotificationItem
import com.tencent.dreamreader.components.MyMessage.Notification.View.BaseNotificationListItemView
import com.tencent.dreamreader.components.MyMessage.Notification.View.DataBindable
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

/**
 * Description: 通知列表适配器
 */
class NotificationAdapter(context: Context) : HeaderFooterAdapter<NotificationItem>() {
    //action种类
    private val broadcastAction = "broadcast"
    private val notifyAction = "notify"
    //对应的viewType, 用于填充cellView
    private val broadcastViewType = 1
    private val notifyViewType = 2

    init {
        this.mContext = context
    }

    /**
     * Compares action against the two constants; any other action, null included, yields 0, for
     * which createItemView builds no view.
     */
    override fun getItemType(position: Int): Int {
        val item = getItem2(position)
        return if (broadcastAction == item.action) {
            broadcastViewType
        } else if (notifyAction == item.action) {
            notifyViewType
        } else {
            0
        }
    }

    override fun createItemView(parent: ViewGroup?, viewType: Int): View? {
        return if (viewType == broadcastViewType) {
            BaseNotificationListItemView(context)
        } else if (viewType == notifyViewType) {
            BaseNotificationListItemView(context)
        } else {
            null
        }
    }

    /**
     * Does nothing when the holder, its view or the data is null, or when the view is not
     * DataBindable; the cast is unchecked, so the view must accept NotificationItem.
     */
    override fun bindItem(holder: ItemViewHolder?, data: NotificationItem?, position: Int) {
        holder?.itemView?.let { itemView ->
            data?.let {
                //预期实现类是DataBindable的子类才有后续处理逻辑
                if (itemView is DataBindable<*>) {
                    (itemView as DataBindable<NotificationItem>).setData(it)
                    // A view without layout params gets MATCH_PARENT by WRAP_CONTENT; one that
                    // already has params keeps its height but has its width forced to
                    // MATCH_PARENT.
                    var params = itemView.layoutParams
                    if (params == null) {
                        params = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        itemView.layoutParams = params
                    }
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
    }
}
