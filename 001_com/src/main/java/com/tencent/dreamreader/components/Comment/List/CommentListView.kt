/*
 * Builds the comment panel: a pull-to-refresh list, a total count, a close button and a write
 * button. It serves as the CommentView for a CommentListPresenter, which drives it through
 * setItems, appendItems, insertComment, removeComment, setListState and setFootState. In return,
 * the view fills a CommentListAdapter and refreshes the total count from the presenter. The close
 * button only invokes the listener set by setDismissListener, while dismiss clears that listener
 * and destroys the presenter.
 */
package com.tencent.dreamreader.components.Comment.List

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.components.Comment.Publish.CommentPublishDialog
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.framework.fragment.PageSource
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView

@SuppressLint("ViewConstructor")
class CommentListView(context: Context, val item: Item, private val pageStatus: PageSource?) : RelativeLayout(context), CommentView {
    /**
     * Both properties are declared above the init block, so they are initialized before it runs;
     * initRecyclerView needs adapter to be set already.
     */
    private val adapter: CommentListAdapter = CommentListAdapter(context, item)
    private val presenter = CommentListPresenter(this, item)
    private var dismissListener : (() ->Unit)? = null

    val recyclerView: AbsPullRefreshRecyclerView
        get() = findViewById<PullToRefreshRecyclerFrameLayout>(R.id.commentPullFrameLayout).pullRefreshRecyclerView

    fun setDismissListener(listener: (() -> Unit)?) {
        dismissListener = listener
    }

    /**
     * After dismiss the close button does nothing, because the listener is null.
     */
    fun dismiss() {
        dismissListener = null
        presenter.destroy()
    }

    val pageStatusEx: PageSource?
        get() = pageStatus


    init {
        LayoutInflater.from(context).inflate(R.layout.bk, this, true)

        initRecyclerView()
        initClickListeners()
    }

    private fun initRecyclerView() {
        findViewById<PullToRefreshRecyclerFrameLayout>(R.id.commentPullFrameLayout).pullRefreshRecyclerView.adapter = adapter
        findViewById<PullToRefreshRecyclerFrameLayout>(R.id.commentPullFrameLayout).pullRefreshRecyclerView.addItemDecoration(CommentDividerDecoration())
        findViewById<PullToRefreshRecyclerFrameLayout>(R.id.commentPullFrameLayout).setEmptyIcon(R.drawable.j_)
        findViewById<PullToRefreshRecyclerFrameLayout>(R.id.commentPullFrameLayout).setEmptyText("暂无评论，快来冒泡吧")
        // The starting state is set directly here; the presenter changes it later through the same
        // setListState.
        setListState(3)
    }

    private fun initClickListeners() {
        findViewById<ImageView>(R.id.commentClose).setOnClickListener { dismissListener?.invoke() }
        findViewById<TextView>(R.id.commentWriteBtn).setOnClickListener { CommentPublishDialog.show(context, item, pageStatusEx) }
        // The frame's retry button reloads through the presenter.
        findViewById<PullToRefreshRecyclerFrameLayout>(R.id.commentPullFrameLayout).setRetryButtonClickedListener { presenter.refresh() }
        findViewById<PullToRefreshRecyclerFrameLayout>(R.id.commentPullFrameLayout).pullRefreshRecyclerView.setOnClickFootViewListener {
            // post defers showFootState until the current click dispatch has finished.
            post {
                presenter.showFootState()
            }
            false
        }
    }

    override fun insertComment(comment: Comment) {
        // This must be read before the insert. Only when the list was already at its top is it
        // scrolled back to position 0, so the new first comment shows; a reader scrolled further
        // down keeps their place.
        val scrollToTop = !findViewById<PullToRefreshRecyclerFrameLayout>(R.id.commentPullFrameLayout).pullRefreshRecyclerView.canScrollVertically(-1)
        adapter.insertItem(comment, 0)
        if (scrollToTop) {
            findViewById<PullToRefreshRecyclerFrameLayout>(R.id.commentPullFrameLayout).pullRefreshRecyclerView.scrollToPosition(0)
        }
        updateTotalNum()
    }

    override fun removeComment(comment: Comment) {
        adapter.removeItem(comment)
        updateTotalNum()
    }

    override fun setListState(i: Int) {
        findViewById<PullToRefreshRecyclerFrameLayout>(R.id.commentPullFrameLayout).setState(i)
    }

    override fun setItems(dataList: ArrayList<Comment>) {
        adapter.setData2(dataList)
        updateTotalNum()
    }

    private fun updateTotalNum() {
        // The label uses presenter.getCount(), not the adapter's row count. With 12 it reads
        // "12条评论", and 0 hides it.
        if (presenter.getCount() != 0) {
            val totalNum = findViewById<TextView>(R.id.commentTotalNum)
            if (totalNum.visibility != View.VISIBLE) {
                totalNum.visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.commentTotalNum).text = String.format("%d条评论", presenter.getCount())
        } else {
            val totalNum = findViewById<TextView>(R.id.commentTotalNum)
            if (totalNum.visibility != View.GONE) {
                totalNum.visibility = View.GONE
            }
        }
    }

    override fun appendItems(dataList: ArrayList<Comment>?): Int {
        adapter.appendData(dataList)
        // Returns the adapter's total data count after appending, not the number just added.
        return adapter.getDataCount()
    }

    override fun setFootState(addMore: Boolean, loading: Boolean, failed: Boolean) {
        findViewById<PullToRefreshRecyclerFrameLayout>(R.id.commentPullFrameLayout).pullRefreshRecyclerView.setFootViewAddMore(addMore, loading, failed)
    }

    override fun showMessage(msg: String) {
        TipsToast.getInstance().showTips(msg)
    }

    fun canScroll(i: Int): Boolean {
        // A negative i asks whether the list can scroll up, a positive one whether it can scroll
        // down.
        return findViewById<PullToRefreshRecyclerFrameLayout>(R.id.commentPullFrameLayout).pullRefreshRecyclerView.canScrollVertically(i)
    }
}
