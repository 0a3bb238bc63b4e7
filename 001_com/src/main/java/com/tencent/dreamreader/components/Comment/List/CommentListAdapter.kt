/*
 * Feeds Comment rows into a header/footer list. Each row is a CommentListItemView created from the
 * stored context and bound to its Comment together with the shared Item given at construction.
 */
package com.tencent.dreamreader.components.Comment.List

import android.content.Context
import android.view.ViewGroup
import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

class CommentListAdapter(context: Context, private val item: Item) : HeaderFooterAdapter<Comment>() {

    init {
        // Stored before any item view is created, because createItemView2 builds rows with
        // context.
        this.mContext = context
    }

    override fun createItemView(parent: ViewGroup, viewType: Int) = createItemView2(parent, viewType)

    fun createItemView2(parent: ViewGroup, viewType: Int): CommentListItemView {
        return CommentListItemView(context)
    }


    override fun bindItem(holder: ItemViewHolder?, data: Comment?, position: Int) {
        // Null data leaves the row as it was last bound. A holder whose view is not a
        // CommentListItemView is also skipped by the safe cast.
        if (data != null) {
            (holder?.itemView as? CommentListItemView)?.setCommentData(data, item)
        }
    }

    override fun getItemType(position: Int) = 0
}
