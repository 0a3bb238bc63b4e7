/*
 * Shows a pull-to-refresh list of ActiveInfo entries under a title bar. ActiveListPresenter loads
 * pages and reports back through the ListCallback methods here. setItems replaces the adapter
 * data, appendItems adds a page and returns the new count, and setListState and setFootState drive
 * the container and its footer. Retry on the container restarts loading, a footer tap asks for the
 * next page, and ActiveItemDecoration spaces the items.
 */
package com.tencent.dreamreader.components.usercenter.active

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.common.list.ListCallback
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBar
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView
import com.tencent.news.utils.view.DimenUtils

class ActiveEnterActivity : BaseActivity(), ListCallback<ActiveInfo> {


  /**
   * The lookup is lazy so that it runs on first use, after setContentView has inflated the
   * container. This holds even if the presenter calls setFootState during startLoading.
   */
  private val recycleView by lazy {
    val container = findViewById<PullToRefreshRecyclerFrameLayout>(ViewIds.pullContainer)
    container.pullRefreshRecyclerView
  }

  /**
   * Both presenter and adapter are built when the activity object is constructed, before onCreate.
   */
  private val presenter: ActiveListPresenter = ActiveListPresenter(this)

  private val adapter: ActiveItemAdapter = ActiveItemAdapter(this)


  class ActiveItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
      // Only ActiveItemView children get offsets; any other child view keeps zero spacing.
      val item = view as? ActiveItemView

      if (null == item || null == parent) {
        return
      }

      val vhPosition = parent.getChildAdapterPosition(item)
      // A view without an adapter position gets no offsets.
      if (vhPosition == RecyclerView.NO_POSITION) {
        return
      }

      // Only the first item gets top space, so the gap between neighbours is just the cc bottom
      // offset, not cc plus o.
      if (vhPosition == 0) {
        outRect?.top = DimenUtils.resToPixelSize(R.dimen.o)
      }

      outRect?.left = DimenUtils.resToPixelSize(R.dimen.o)
      outRect?.right = DimenUtils.resToPixelSize(R.dimen.o)
      outRect?.bottom = DimenUtils.resToPixelSize(R.dimen.cc)
    }

  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.a5)

    findViewById<CommonTitleBar>(ViewIds.titleBar).setTitle("活动")
    findViewById<CommonTitleBar>(ViewIds.titleBar).setLeftBtnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        quitActivity()
      }
    })
    findViewById<CommonTitleBar>(ViewIds.titleBar).setHasRightIcon(false)

    // Loading starts before the list is set up. setItems still works then because the adapter is
    // created with the activity.
    presenter.startLoading()

    initRecycleView()
  }

  private fun initRecycleView() {
    val container = findViewById<PullToRefreshRecyclerFrameLayout>(ViewIds.pullContainer)
    // Retry calls startLoading again, the same entry point used in onCreate.
    container.setRetryButtonClickedListener { presenter.startLoading() }
    recycleView.setOnClickFootViewListener(object : AbsPullRefreshRecyclerView.FootClickListener {
      override fun onFootClick(state: Int): Boolean {
        // The footer click result is whatever loadNextPage returns.
        return presenter.loadNextPage()
      }
    })

    recycleView.setAdapter(adapter)
    recycleView.addItemDecoration(ActiveItemDecoration())
  }

  override fun setListState(idx: Int) {
    // idx is passed unchanged to the container's setState.
    findViewById<PullToRefreshRecyclerFrameLayout>(ViewIds.pullContainer).setState(idx)
  }

  override fun setItems(dataList: ArrayList<ActiveInfo>) {
    // setData2 fills the adapter with a fresh list, while appendItems below appends instead.
    adapter.setData2(dataList)
  }

  /**
   * Returns the total held after appending; for example, 10 held plus 10 appended returns 20.
   */
  override fun appendItems(dataList: ArrayList<ActiveInfo>?): Int {
    adapter.appendData(dataList)
    return adapter.getDataCount()
  }

  override fun setFootState(isNetWorkAvailable: Boolean, isAdd: Boolean, isComplete: Boolean) {
    // Forwards the three flags unchanged to the recycler view's footer.
    recycleView.setFootViewAddMore(isNetWorkAvailable, isAdd, isComplete)
  }

  /**
   * Messages from the presenter are shown as TipsToast tips.
   */
  override fun showMessage(msg: String) {
    TipsToast.getInstance().showTips(msg)
  }
}
