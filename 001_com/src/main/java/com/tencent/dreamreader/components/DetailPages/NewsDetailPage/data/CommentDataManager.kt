/*
 * Keeps the single ordered list behind a header/footer adapter for an article detail page.
 * Recommended anchors sit at the front under a RecommendTitleData row. The comment section, a
 * CommentTitle followed by Comment rows or an EmptyCommentHolder, stays at the end. Each change
 * that alters the list pushes the whole list to the adapter with a full refresh. Starting a
 * section fires the tab-selected callback, and the footer is hidden whenever the empty holder is
 * shown.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data

import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.components.Comment.Data.CommentTitle
import com.tencent.dreamreader.components.Comment.Data.EmptyCommentHolder
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.DetailTabConfig
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter

/**
 * 评论数据管理类
 */
class CommentDataManager(private val mAdapter: HeaderFooterAdapter<Any>, private val viewCallback: CommentViewCallback) {

    /**
     * Called with the tab to highlight when the recommend block is inserted or the comment section
     * is first started.
     */
    private var tabSelectedListener: ((tab: DetailNaviTabInfo) -> Unit)? = null
    private var countListener: CommentCountListener? = null

    // item信息
    private var item: Item? = null

    // 数据列表
    private val dataList = arrayListOf<Any>()

    // 首次标记，防止多次触发评论数量更新
    private var countReported = false

    // 评论总数
    private var commentTotal: Long = 0

    fun setTabSelectedListener(listener: ((tab: DetailNaviTabInfo) -> Unit)?) {
        tabSelectedListener = listener
    }

    fun setCountListener(listener: CommentCountListener?) {
        countListener = listener
    }

    fun setItem(item: Item) {
        this.item = item
    }

    fun addRecommendAnchors() {
        // Does nothing when the item is unset or has no anchors; otherwise the anchors go right
        // after a new title at index 0, ahead of any comment rows.
        if (item?.recommend_anchor == null || item?.recommend_anchor?.isEmpty() != false) return
        dataList.add(0, RecommendTitleData())
        dataList.addAll(1, item?.recommend_anchor!!)
        selectRecommendTab()
        notifyAdapter()
    }

    fun setComments(dataList: ArrayList<Comment>, total: Long) {
        commentTotal = total
        mergeComments(dataList)
        notifyAdapter()
        notifyCountChanged(dataList.size)
    }

    private fun notifyCountChanged(count: Int) {
        // Reports only the first batch, and its size rather than commentTotal: 20 loaded comments
        // out of 135 report 20, and later pages report nothing.
        if (countReported) return
        countReported = true
        countListener?.onCountChanged(count)
    }

    /**
     * 合并评论列表
     */
    private fun mergeComments(dataList: ArrayList<Comment>) {
        // 没有列表的情况下添加 title 和空态
        if (hasComments().not()) {
            // If no item is set, no title is added, but the comment tab is still selected.
            item?.let {
                this.dataList.add(CommentTitle(it))
            }
            selectCommentTab()
        }

        if (dataList.isEmpty()) {
            // An empty batch adds the holder only when the list does not already end in a holder
            // or a Comment, so an empty next page after real comments changes nothing.
            if (hasEmptyCommentHolder().not() && this.dataList.lastOrNull() !is Comment) {
                this.dataList.add(EmptyCommentHolder())
                viewCallback.setFooterVisibility(false)
            }
        } else {
            if (hasEmptyCommentHolder()) {
                // The holder was just checked to be last, so removing lastIndex drops exactly that
                // row.
                this.dataList.removeAt(this.dataList.lastIndex)
                viewCallback.setFooterVisibility(true)
            }
            dataList.forEach {
                // Rows already present by Comment equality are skipped, so reloading an
                // overlapping page adds no duplicates.
                if (this.dataList.contains(it).not()) this.dataList.add(it)
            }
        }
    }

    /**
     * Because the comment section is always last, the last row shows whether the section has been
     * started.
     */
    private fun hasComments(): Boolean {
        return when (dataList.lastOrNull()) {
            is CommentTitle -> true
            is Comment -> true
            is EmptyCommentHolder -> true
            else -> false
        }
    }

    private fun hasEmptyCommentHolder(): Boolean = dataList.lastOrNull() is EmptyCommentHolder

    fun updateComments(dataList: ArrayList<Comment>) {
        mergeComments(dataList)
        notifyAdapter()
        notifyCountChanged(dataList.size)
    }

    /**
     * Returns -1 for a duplicate; otherwise the comment goes before the current first comment and
     * its index is returned, so [CommentTitle, C1] gives 1.
     */
    fun addComment(comment: Comment): Int {
        if (dataList.contains(comment)) return -1
        var firstCommentIndex = findFirstCommentIndex()
        if (firstCommentIndex == -1) {
            // With no Comment row yet, this adds the title or holder as needed and bumps
            // commentTotal. The comment lands last.
            setComments(arrayListOf(comment), ++commentTotal)
            firstCommentIndex = dataList.lastIndex
        } else {
            dataList.add(firstCommentIndex, comment)
        }
        notifyAdapter()
        return firstCommentIndex
    }

    fun removeComment(comment: Comment) {
        // Removing the only remaining comment leaves the title last, which brings the empty holder
        // back.
        if (dataList.remove(comment) && dataList.lastOrNull() is CommentTitle) {
            dataList.add(EmptyCommentHolder())
            viewCallback.setFooterVisibility(false)
        }
        notifyAdapter()
    }

    private fun findFirstCommentIndex(): Int {
        var index = 0
        ArrayList<Any>(dataList).forEach {
            if (it is Comment) return index
            index++
        }
        return -1
    }

    private fun notifyAdapter() {
        mAdapter.setData2(dataList)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 选中评论 tab
     */
    private fun selectCommentTab() {
        // DetailTabConfig must hold a tab for the comment key; the !! throws otherwise.
        tabSelectedListener?.invoke(DetailTabConfig.getInstance().tabs[DetailTabConfig.getInstance().commentKey]!!)
    }

    private fun selectRecommendTab() {
        tabSelectedListener?.invoke(DetailTabConfig.getInstance().tabs[DetailTabConfig.getInstance().recommendKey]!!)
    }

    /**
     * Article maps to row 0; recommend and comment map to their title row, or -1 when it is
     * absent; any other id gives 0.
     */
    fun indexOfTab(tabInfo: DetailNaviTabInfo): Int {
        var index = 0
        return when (tabInfo.id) {
            // 文章tab对应列表首位
            DetailTabConfig.getInstance().articleKey -> 0
            DetailTabConfig.getInstance().recommendKey -> {
                dataList.forEach {
                    if (it is RecommendTitleData) {
                        return index
                    }
                    index++
                }
                -1
            }
            DetailTabConfig.getInstance().commentKey -> {
                dataList.forEach {
                    if (it is CommentTitle) {
                        return index
                    }
                    index++
                }
                -1
            }
            else -> index
        }
    }

    /**
     * Gives null for an index outside the list.
     */
    fun getItemAt(i: Int): Any? {
        return dataList.getOrNull(i)
    }
}
