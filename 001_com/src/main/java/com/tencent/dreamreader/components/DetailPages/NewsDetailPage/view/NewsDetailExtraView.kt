/*
 * Hosts the scrolling list under a news detail page. The list shows recommendation, anchor,
 * comment-title and comment rows. The view stays hidden until setItem shows it, wires the adapter
 * and listeners, hands the item to CommentDataManager, and creates CommentListPresenter. The
 * presenter then pushes data back through the CommentView callbacks such as setItems, appendItems
 * and insertComment. A placeholder header at the top of the list lets a NestedHeaderScrollView
 * parent share scrolling, by reading the header's position and the list's scroll metrics and by
 * calling scrollListBy and scrollListTo. setTabCallBack must run before setItem, because the data
 * manager reads the callback only when it is first built.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.common.util.TipsToast
import com.tencent.immersive.ImmersiveHelper
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.components.Comment.Data.CommentTitle
import com.tencent.dreamreader.components.Comment.List.CommentListPresenter
import com.tencent.dreamreader.components.Comment.List.CommentView
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.CommentCountListener
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.CommentDataManager
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.CommentViewCallback
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.DetailNaviTabInfo
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.RecommendTitleData
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.extra.CommentItemDecoration
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.extra.NewsDetailExtraAdapter
import com.tencent.dreamreader.components.view.NestedHeaderScrollView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.extension.moveToPosition
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView
import com.tencent.news.utils.view.DimenUtils

class NewsDetailExtraView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CommentView, CommentViewCallback, NestedHeaderScrollView.ListChild {
    /**
     * Scroll extent, offset and range come straight from the inner recycler view, so the nested
     * scroll parent can measure the list.
     */
    override fun getScrollExtent(): Int {
        return mListView.computeVerticalScrollExtent()
    }

    override fun getScrollOffset(): Int {
        return mListView.computeVerticalScrollOffset()
    }

    /**
     * This header leads the list. scrollListTo changes its height and getListPlaceholderTop reads
     * its position. initPlaceholder assigns it from the init block.
     */
    lateinit protected var mListPlaceholderHeader: View
    /**
     * setItem and updateItem replace this. The lazy adapter and presenter capture whatever item it
     * holds when they are first read.
     */
    private var item = Item()
    private var commentListener: CommentListener? = null
    private var scrollCallback:NestedHeaderScrollView.RefreshListener?=null

    private var tabCallback: ((DetailNaviTabInfo) -> Unit)? = null
    /**
     * This is built on first access, which happens in setItem. tabCallback is read only at that
     * point, so a callback set afterwards never reaches the manager.
     */
    private val dataHelper: CommentDataManager by lazy {
        CommentDataManager(mAdapter, this).apply {
            setTabSelectedListener(tabCallback)
        }
    }
    /**
     * This lookup by id works only after init has inflated the layout.
     */
    private val mListLayout: PullToRefreshRecyclerFrameLayout by lazy {
        findViewById<PullToRefreshRecyclerFrameLayout>(R.id.recycler_view)
    }
    private val mListView: AbsPullRefreshRecyclerView by lazy {
        mListLayout.pullRefreshRecyclerView
    }
    private val mAdapter: NewsDetailExtraAdapter by lazy { NewsDetailExtraAdapter(context, item) }

    private val commentPresenter: CommentListPresenter by lazy {
        CommentListPresenter(this, item)
    }

    /**
     * The item is assigned first, so the adapter (created when mAdapter is first read on the next
     * lines) and the presenter both get the new item.
     */
    fun setItem(item: Item) {
        this.item = item
        if (visibility != View.VISIBLE) visibility = View.VISIBLE
        mListView.adapter = mAdapter
        mListView.addItemDecoration(CommentItemDecoration())

        mListLayout.setRetryButtonClickedListener {
            commentPresenter.refresh()
        }
        // The listener returns false after posting showFootState to run on a later pass of the
        // message queue.
        mListView.setOnClickFootViewListener { false.apply { post { commentPresenter.showFootState() } } }
        dataHelper.setItem(item)
        dataHelper.addRecommendAnchors()
        // Reading the property forces the presenter to be created now, bound to this item.
        commentPresenter
    }

    fun selectTab(tabInfo: DetailNaviTabInfo) {
        // Adding headerViewsCount turns the data index into a layout position past the placeholder
        // header. Offset 0 puts that row at the top.
        val index = dataHelper.indexOfTab(tabInfo)
        (mListView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index + mListView.headerViewsCount, 0)
    }

    override fun getPlaceholderHeader(): View {
        return mListPlaceholderHeader
    }
    /**
     * Splits a vertical scroll between the list and the parent. unconsumed[0] is the part left to
     * the parent, and unconsumed[1] is how far the placeholder moved.
     */
    override fun scrollListBy(dx: Int, dy: Int, unconsumed: IntArray): Boolean {
        if (dy >= 0) {                    //上滑？
            return mListView.scrollByAndCheckEnd(dy)     //在布局内上下移动
        }
        val delta: Int
        val oldTop = getListPlaceholderTop()
        if (oldTop == 0) {       //头部placeholder已在顶部，本次滑动全部不消耗
            unconsumed[0] = dy
            return true
        }
        // Example: oldTop is -30 and dy is -50, and the list scrolls until the header is fully
        // shown, so newTop is 0. Then delta is -30, unconsumed[0] is -20 and unconsumed[1] is -30.
        val ret = mListView.scrollByAndCheckEnd(dy)                //dy<0,向下滑动
        val newTop = getListPlaceholderTop()
        //计算placeholder的位置变化
        delta = oldTop - newTop
        if (delta != 0) {
            if (newTop == 0) {              //头部placeholder可见，"向上不消耗"
                unconsumed[0] = dy - delta
            }
            unconsumed[1] = delta
        }
        return ret
    }

    override fun getScrollRange(): Int {
        return mListView.computeVerticalScrollRange()
    }

    override fun setScrollState(state: Int) {
        mListView.setScrollState(state)
    }

    /**
     * Once the list is past position 0, the header is off screen and is reported as minus its full
     * height. Otherwise this returns the top of the view holding the header, or 0 while the header
     * is detached.
     */
    override fun getListPlaceholderTop(): Int {
        return when {
            mListView.firstVisiblePosition > 0 -> -getListPlaceholderHeight()
            mListPlaceholderHeader.parent != null -> {
                (mListPlaceholderHeader.parent as View).top
            }
            else -> 0
        }

    }

    fun getFakeContentHeight(): Int {
        return 0
    }

    override fun getFakeContentTop(): Int {
        return mListView.computeVerticalScrollOffset()
    }

    override fun setListSelectionFromTop(index: Int, top: Int) {
        mListView.setSelectionFromTop(index, top)
    }

    override fun setScrollBarVisibility(enable: Boolean) {
        mListView.setVerticalScrollBarEnabled(enable)
    }

    override fun setRefreshListener(listener: NestedHeaderScrollView.RefreshListener?) {
        scrollCallback=listener
    }

    /**
     * Only the placeholder height changes, and z is not read. Nothing happens if the header has no
     * layout params.
     */
    override fun scrollListTo(offset: Int, z: Boolean) {
        if (mListPlaceholderHeader.layoutParams != null) {
            mListPlaceholderHeader.layoutParams.height = offset
            mListPlaceholderHeader.requestLayout()
        }
    }


    /**
     * This gives the height last set by initPlaceholder or scrollListTo, or 0 if the header has no
     * layout params.
     */
    private fun getListPlaceholderHeight(): Int {
        if (mListPlaceholderHeader.layoutParams == null) return 0
        return mListPlaceholderHeader.layoutParams.height
    }

    /**
     * This runs after the lazy delegates above exist. Inflation must come before initPlaceholder,
     * because mListView is found by id in the inflated layout. The view starts GONE until setItem.
     */
    init {
        LayoutInflater.from(getContext()).inflate(R.layout.e0, this, true)
        if (visibility != View.GONE) visibility = View.GONE
        initPlaceholder()
    }

    fun initPlaceholder() {
        mListPlaceholderHeader = createPlaceholderHeader()
        // The header is 50 dp plus the status bar height, so the first real row starts that far
        // down the list.
        val height = DimenUtils.dpToPixelSize(50) + ImmersiveHelper.statusBarHeight
        mListPlaceholderHeader.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height)
        mListView.addHeaderView(mListPlaceholderHeader)
    }

    protected fun createPlaceholderHeader(): View {
        return LayoutInflater.from(getContext()).inflate(R.layout.ew, null)
    }

    /**
     * addComment returns -1 when the comment is not placed, and then the listener and the
     * scroll-to-row are skipped. The parent is told the data changed in every case.
     */
    override fun insertComment(comment: Comment) {
        val index = dataHelper.addComment(comment)
        if (index != -1) {
            commentListener?.onCommentChanged(comment)
            mListView.moveToPosition(index)
        }
        scrollCallback?.onDataChanged()
    }

    override fun removeComment(comment: Comment) {
        dataHelper.removeComment(comment)
        scrollCallback?.onDataChanged()
    }

    /**
     * The layout state is reset to 0 whatever state is passed in.
     */
    override fun setListState(state: Int) {
        mListLayout.setState(0)
        // State 1 resets the list with no comments but the item's total.
        if (state == 1) {
            setItems(ArrayList())
        }
    }

    override fun setItems(dataList: ArrayList<Comment>) {
        // The total comes from the item as a string. For example, "12" gives 12, while "abc"
        // throws and gives 0; a missing commentinfo or total also gives 0.
        dataHelper.setComments(dataList, item.commentinfo?.total?.let { total ->
            try {
                total.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
                0L
            }
        } ?: 0)
    }

    /**
     * A null list is ignored, and the method always returns 0.
     */
    override fun appendItems(dataList: ArrayList<Comment>?): Int {
        dataList?.let { dataHelper.updateComments(it) }
        return 0
    }

    override fun setFootState(hasNext: Boolean, trueVisibility: Boolean, hasBlur: Boolean) {
        mListView.setFootViewAddMore(hasNext, trueVisibility, hasBlur)
    }


    override fun showMessage(message: String) {
        TipsToast.getInstance().showTipsIfEnabled(message)
    }
    fun setTabCallBack(callback: (DetailNaviTabInfo) -> Unit) {
        tabCallback = callback
    }

    /**
     * Checks each row that is even partly visible, after subtracting the headers. If only headers
     * are visible, or the list is empty (find methods return -1), both indices are negative and
     * the result is false.
     */
    fun isRecommendVisible(): Boolean {
        val layoutManager = mListView.layoutManager as LinearLayoutManager
        val firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition() - mListView.headerViewsCount
        val lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition() - mListView.headerViewsCount
        if (firstCompletelyVisibleItemPosition < 0 && lastCompletelyVisibleItemPosition < 0) return false
        if (firstCompletelyVisibleItemPosition <= lastCompletelyVisibleItemPosition) {
            (firstCompletelyVisibleItemPosition..lastCompletelyVisibleItemPosition).forEach {
                val item = dataHelper.getItemAt(it)
                if (item is RecommendTitleData || item is AnchorInfoData) return true
            }
            return false
        }
        return false
    }

    /**
     * Uses the same scan as isRecommendVisible, but matches comment-title or comment rows.
     */
    fun isCommentVisible(): Boolean {
        val layoutManager = mListView.layoutManager as LinearLayoutManager
        val firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition() - mListView.headerViewsCount
        val lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition() - mListView.headerViewsCount
        if (firstCompletelyVisibleItemPosition < 0 && lastCompletelyVisibleItemPosition < 0) return false
        if (firstCompletelyVisibleItemPosition <= lastCompletelyVisibleItemPosition) {
            (firstCompletelyVisibleItemPosition..lastCompletelyVisibleItemPosition).forEach {
                val item = dataHelper.getItemAt(it)
                if (item is CommentTitle || item is Comment) return true
            }
            return false
        }
        return false
    }

    /**
     * True when the list cannot scroll any further up.
     */
    val isAtTop: Boolean
        get() = !mListView.canScrollVertically(-1)

    /**
     * True when the list cannot scroll any further down.
     */
    val isAtBottom: Boolean
        get() = !mListView.canScrollVertically(1)

    /**
     * Only forwards to the presenter's destroy. The lazy property keeps returning the same
     * presenter instance afterwards.
     */
    fun refreshComments() {
        commentPresenter.destroy()
    }

    fun setCommentListener(listener: CommentListener) {
        this.commentListener = listener
    }

    /**
     * The listener goes to the data manager, so calling this builds the manager if setItem has not
     * run yet.
     */
    fun setFirstCommentLoadListener(listener: CommentCountListener) {
        dataHelper.setCountListener(listener)
    }
    override fun setFooterVisibility(visibility: Boolean) {
        mListView.setFootVisibility(visibility)
    }

    /**
     * Only the adapter gets the new item, and every row is rebound. The data manager and presenter
     * keep the item they already had.
     */
    fun updateItem(item: Item){
        this.item=item
        mAdapter.setItem(item)
        mAdapter.notifyDataSetChanged()
    }


}
