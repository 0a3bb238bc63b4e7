/*
 * Turns each MessageItem's action string into a row view type, builds the matching row view, and
 * binds items into rows. getItemType and createItemView work as a pair: "like" gives type 1 and a
 * LikeListItemView, "listen" gives type 2 and a ListenListItemView, and any other action gives
 * type 0, for which createItemView returns null. bindItem passes the item to the row's setData and
 * then makes the row span the full width.
 */
package com.tencent.dreamreader.components.MyMessage.Message

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.MyMessage.Message.Model.MessageItem
import com.tencent.dreamreader.components.MyMessage.Message.View.MessageItemView
import com.tencent.dreamreader.components.MyMessage.Message.View.LikeListItemView
import com.tencent.dreamreader.components.MyMessage.Message.View.ListenListItemView
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

class MessageAdapter(context: Context) : HeaderFooterAdapter<MessageItem>() {
    private val likeAction: String = "like"
    private val listenAction: String = "listen"
    private val likeViewType = 1
    private val listenViewType = 2

    /**
     * The constructor parameter is not a property, so it is kept only through this assignment to
     * the inherited mContext field.
     */
    init {
        this.mContext = context
    }

    /**
     * The result must match a branch in createItemView: for example, an item whose action is
     * "listen" returns 2, which creates a ListenListItemView.
     */
    override fun getItemType(position: Int): Int {
        val action = getItem2(position).action
        if (action == likeAction) {
            return likeViewType
        } else if (action == listenAction) {
            return listenViewType
        } else {
            return 0
        }

    }

    override fun createItemView(parent: ViewGroup?, viewType: Int): View? {
        if (viewType == likeViewType) {
            return LikeListItemView(context)
        } else if (viewType == listenViewType) {
            return ListenListItemView(context)
        }
        return null
    }

    override fun bindItem(holder: ItemViewHolder?, item: MessageItem?, position: Int) {
        val view = holder?.itemView
        // Skips binding when there is no item or the row view does not implement MessageItemView.
        if (item == null || view !is MessageItemView<*>) {
            return
        }
        (view as MessageItemView<MessageItem>).setData(item)
        var lp = view.layoutParams
        // A row view built without a parent can have no layout params yet, so default params are
        // created as MATCH_PARENT by WRAP_CONTENT.
        if (lp == null) {
            lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.layoutParams = lp
        }
        // The width is reset even when params already existed, so each bound row fills the list
        // width whatever its own view set.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
