/*
 * Shows up to ten of an Item's comments in a vertical list that, when there are more than three,
 * auto-scrolls in an endless loop. setData picks the comments, resets the scroll, and then either
 * hides the view or hands the comments to CommentAdapter. In infinite mode the adapter reports
 * Integer.MAX_VALUE rows and wraps positions modulo the list size. scrollRunnable scrolls by
 * commentBottomMargin once every scrollInterval and reposts itself while canScroll holds and the
 * view is shown; onWindowVisibilityChanged cancels it and posts it again. The shared isDragging
 * flag is set by the runnable and by the scroll listener, and CommentLinearLayoutManager reports
 * it as the list's vertical scrollability.
 */
package com.tencent.dreamreader.components.view.AudioSlider

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.components.Comment.List.CommentListDialogHelper
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.extension.getAllComments
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.framework.decoration.DividerItemDecoration
import com.tencent.dreamreader.framework.fragment.PageSource
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.UserRoundAsyncImageView
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossActionFactory
import com.tencent.news.utils.lang.CollectionUtil
import com.tencent.news.utils.view.DimenUtils

class AudioSliderItemCommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * commentPadding is the height of the transparent gap between rows. commentBottomMargin,
         * which is that gap plus the bf dimension, is the distance of each auto-scroll step.
         */
        val commentPadding: Int = DimenUtils.resToPixelSize(R.dimen.o)
        val commentBottomMargin: Int = commentPadding + DimenUtils.resToPixelSize(R.dimen.bf)
        /** Time from one scrollRunnable step to the next. */
        const val scrollInterval = 1000L
    }

    /**
     * One comment row: an avatar that opens the commenter's home page and a text that opens the
     * comment dialog for the item. setData must run before the avatar is clicked, because comment
     * is lateinit and is read inside the listener.
     */
    class CommentItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : RelativeLayout(context, attrs, defStyleAttr) {
        private lateinit var comment: Comment
        private var item: Item? = null

        init {
            LayoutInflater.from(context).inflate(R.layout.bc, this, true)
            findViewById<UserRoundAsyncImageView>(ResourceIds.ViewIds.commentUserImg).setThrottledClickListener(View.OnClickListener {
                CpHomePageActivity.open(context, comment.user_id, comment.user_name, comment.user_icon, 0.toString())
            })
            findViewById<TextView>(ResourceIds.ViewIds.commentContent).setThrottledClickListener(View.OnClickListener {
                // With no item set, clicking the text does nothing. Otherwise it finds the page
                // source from the view, opens the dialog and reports a commentListClick action
                // with that source.
                item?.let {
                    val pageSource = PageSource.PageSourceHelper.findPageSource(findViewById<TextView>(ResourceIds.ViewIds.commentContent))
                    CommentListDialogHelper.showCommentDialog(context, it, pageSource)
                    BossActionFactory.createCommentAction("commentListClick", item).withPageSource(pageSource).report()
                }
            })
        }

        fun setData(item: Item?, data: Comment) {
            this.comment = data
            this.item = item
            findViewById<UserRoundAsyncImageView>(ResourceIds.ViewIds.commentUserImg)
                    .setUrl(data.user_icon, ImageType.LIST_ICON_IMAGE, R.drawable.nx)
            findViewById<TextView>(ResourceIds.ViewIds.commentContent).text = data.reply_content
        }
    }

    class CommentAdapter(private val context: Context) : RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {
        private var item: Item? = null
        private var infinite = true
        private var comments: List<Comment>? = null

        inner class CommentViewHolder(itemView: CommentItemView) : RecyclerView.ViewHolder(itemView)

        fun setComments(comments: List<Comment>?) {
            this.comments = comments
        }

        fun setInfinite(infinite: Boolean) {
            this.infinite = infinite
        }

        fun setItem(item: Item?) {
            this.item = item
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CommentViewHolder {
            return CommentViewHolder(CommentItemView(context))
        }

        override fun onBindViewHolder(holder: CommentViewHolder?, position: Int) {
            // Binding leaves the row untouched when no comments are set. Example: with 5 comments,
            // position 7 shows comments[2].
            comments?.let {
                // Positions wrap around the comment list so it can loop endlessly
                (holder?.itemView as? CommentItemView)
                        ?.setData(item, it[position % it.size])
            }
        }

        /**
         * In infinite mode the count is Integer.MAX_VALUE so scrolling never reaches an end;
         * otherwise it is the comment count, or 0 when the list is null.
         */
        override fun getItemCount(): Int {
            return if (infinite) Integer.MAX_VALUE else comments?.size ?: 0
        }
    }

    /**
     * As a nested class it reads the outer view's private isDragging, so the list scrolls
     * vertically only while that flag is true; touch drags are refused while it is false.
     */
    class CommentLinearLayoutManager(context: Context, private val itemView: AudioSliderItemCommentView): LinearLayoutManager(context) {
        // Vertical scrolling is only allowed while the list is settling or scrolled programmatically
        override fun canScrollVertically(): Boolean {
            return itemView.isDragging
        }
    }

    private val adapter: CommentAdapter = CommentAdapter(context)
    private var comments: List<Comment>? = null
    private var item: Item? = null

    /**
     * Added after the list, so the FrameLayout draws it over the top 15dp of the comments.
     */
    private val topMaskView by lazy {
        ImageView(context).apply {
            this.setBackgroundResource(R.drawable.ag)
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPixelSize(15))
        }
    }
    /**
     * Created on first access in init; it wires the shared adapter, the flag-driven layout manager
     * and the transparent dividers into the inner RecyclerView.
     */
    private val pullRefreshFrameLayout by lazy {
        PullToRefreshRecyclerFrameLayout(context).apply {
            pullRefreshRecyclerView.adapter = adapter
            pullRefreshRecyclerView.layoutManager = CommentLinearLayoutManager(context, this@AudioSliderItemCommentView)
            pullRefreshRecyclerView.addItemDecoration(ItemDecoration())
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }
    private var scrollOffset = -1
    private var canScroll = true
    private var contentKey = ""

    init {
        addView(pullRefreshFrameLayout)
        addView(topMaskView)
        // Keeps isDragging true only while the list is SETTLING, so it drops back to false once a
        // smooth scroll finishes and the list goes idle.
        pullRefreshFrameLayout.pullRefreshRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                isDragging = newState == RecyclerView.SCROLL_STATE_SETTLING
            }
        })
    }

    /**
     * Only the first 10 comments are kept. With none, the view becomes GONE, and because
     * scrollRunnable checks isShown, no step runs.
     */
    fun setData(item: Item) {
        // resetScroll removes any pending step before refreshAdapter may post one, so calling
        // setData again does not stack a second loop.
        resetScroll()
        this.item = item
        comments = item.getAllComments()?.take(10)
        if (!CollectionUtil.isEmpty(comments)) {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
            adapter.setItem(item)
            adapter.setComments(comments)
            refreshAdapter()
        } else {
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        }
    }

    /**
     * Cancels the loop and jumps the list back to position 0, so new data starts from the first
     * comment.
     */
    private fun resetScroll() {
        scrollOffset = 0
        removeCallbacks(scrollRunnable)
        pullRefreshFrameLayout.pullRefreshRecyclerView.scrollToPosition(scrollOffset)
    }

    /**
     * Chooses the mode from the count. With 4 comments the list is infinite and auto-scrolls; with
     * 3 it is a plain list of 3 rows with no timer.
     */
    private fun refreshAdapter() {
        comments?.let {
            canScroll = it.size > 3
            adapter.setInfinite(canScroll)
            adapter.notifyDataSetChanged()
            if (canScroll) {
                postDelayed(scrollRunnable, scrollInterval)
            }
        }
    }

    /**
     * The auto-scroll stops when the window hides or the view leaves it, and starts again when
     * the window shows.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Removing first keeps repeated VISIBLE events from queueing parallel loops.
        removeCallbacks(scrollRunnable)
        if (visibility == View.VISIBLE && canScroll) {
            postDelayed(scrollRunnable, scrollInterval)
        }
    }

    /**
     * Transparent dividers of commentPadding height with zero side insets, and the first divider
     * is not hidden.
     */
    private inner class ItemDecoration : DividerItemDecoration() {

        init {
            leftInset = 0
            rightInset = 0
            dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.TRANSPARENT
                style = Paint.Style.FILL
            }
            dividerHeight = commentPadding.toFloat()
            setHideFirstDivider(false)
        }
    }

    /**
     * Performs one eased auto-scroll step and schedules the next. It does nothing, and the loop
     * ends, when there are 3 comments or fewer or the view is not shown. Exceptions from the
     * scroll are printed and swallowed.
     */
    private val scrollRunnable = object : Runnable {
        override fun run() {
            if (canScroll && isShown) {
                // Set before scrolling so CommentLinearLayoutManager permits the smooth scroll;
                // the scroll listener then keeps it true while the list settles.
                isDragging = true
                try {
                    pullRefreshFrameLayout.pullRefreshRecyclerView.smoothScrollBy(0, commentBottomMargin,
                            AccelerateDecelerateInterpolator())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The repost sits inside the check, so the loop stops once the check fails and
                // restarts only through refreshAdapter or onWindowVisibilityChanged.
                postDelayed(this, scrollInterval)
            }
        }
    }

    /**
     * Shared by scrollRunnable, the scroll listener and CommentLinearLayoutManager. It starts
     * false, so the list ignores vertical scrolling until the first auto-scroll step.
     */
    private var isDragging = false
}
