/*
 * Shows one record-selection tab as a pull-to-refresh list, driven by RecordSelectionPresent
 * through the ListCallback methods. The tab and the "from" value travel in the arguments bundle
 * built by newInstance, and the lazy properties read them back. initView builds the list first and
 * then asks the presenter to refresh. The presenter calls back with list states, with items to set
 * or append, and with footer settings. The footer click and the retry button feed loadMore and
 * refresh back into the presenter.
 */
package com.tencent.dreamreader.components.RecordSelection.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.list.ListCallback
import com.tencent.dreamreader.components.RecordSelection.adapter.RecordSelectionAdapter
import com.tencent.dreamreader.components.RecordSelection.data.RecordSelectionTabItemModel
import com.tencent.dreamreader.components.RecordSelection.view.RecordSelectionItemDecoration
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.framework.fragment.CachedFragment
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView

class RecordSelectionFragment : CachedFragment(), ListCallback<Item> {
    companion object {
        private const val FROM_KEY     = "from"
        private const val BUNDLE_TAB_KEY = "bundle_tab_key"

        fun newInstance(tab: RecordSelectionTabItemModel, from: String): RecordSelectionFragment {
            val fragment = RecordSelectionFragment()
            val bundle = Bundle()

            bundle.putSerializable(BUNDLE_TAB_KEY, tab)
            bundle.putString(FROM_KEY, from)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * The casts throw if the argument is missing, so the fragment must be created through
     * newInstance.
     */
    private val from by lazy { arguments.getString(FROM_KEY) as String }
    private val mTab by lazy { arguments.getSerializable(BUNDLE_TAB_KEY) as RecordSelectionTabItemModel }

    /**
     * Created on first use, so the data manager is first built by the refresh call in initView.
     */
    private val mPresent by lazy { RecordSelectionPresent(mTab, this) }
    /**
     * mListLayout and mRecyclerView resolve the same view id, so mRecyclerView is the list inside
     * mListLayout. Both need mRoot, so they are used only from initView onward.
     */
    private val mListLayout by lazy {
        mRoot.findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.ViewIds.mListToRecordPullRefreshLayout)
    }
    private val mRecyclerView by lazy {
        mRoot.findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.ViewIds.mListToRecordPullRefreshLayout)
                .pullRefreshRecyclerView
    }
    /**
     * Built from the same tab and "from" values that the presenter receives, so list rows and
     * requests agree.
     */
    private val mListAdapter by lazy { RecordSelectionAdapter(getContext(), mTab, from)}

    override fun getLayoutResId(): Int {
        return R.layout.d4
    }

    override fun initView() {
        super.initView()
        setupRecyclerView()
        mPresent.refresh()
    }

    private fun setupRecyclerView() {
        // The list starts in state 1, the state the presenter uses for an empty result, until
        // refresh switches it to 3.
        setListState(1)
        val layoutManager = LinearLayoutManager(getContext())
        mRecyclerView.layoutManager = layoutManager

        mRecyclerView.addItemDecoration(RecordSelectionItemDecoration())
        mRecyclerView.isVerticalScrollBarEnabled = false
        mRecyclerView.adapter = mListAdapter

        // Retry restarts a full refresh, which replaces the list rather than appending to it.
        mListLayout.setRetryButtonClickedListener {
            mPresent.refresh()
        }

        mRecyclerView.setOnClickFootViewListener(object : AbsPullRefreshRecyclerView.FootClickListener {
            // Every footer click loads the next page, whatever eventId holds.
            override fun onFootClick(eventId: Int): Boolean {
                mPresent.loadMore()
                return true
            }
        })
    }

    /**
     * The presenter passes 0 when items are shown, 1 when empty, 2 on a failed refresh and 3 while
     * a refresh runs.
     */
    override fun setListState(index: Int) {
        mListLayout.setState(index)
    }

    override fun setItems(data: ArrayList<Item>) {
        mListAdapter.setData2(data)
    }

    /**
     * Returns the adapter's total count after the append, not the size of data.
     */
    override fun appendItems(data: ArrayList<Item>?): Int {
        mListAdapter.appendData(data)
        return mListAdapter.getDataCount()
    }

    /**
     * The presenter passes showRetry true only when a load-more fails.
     */
    override fun setFootState(bNeedFoot: Boolean, hasMore: Boolean, showRetry: Boolean) {
        mRecyclerView.setFootViewAddMore(bNeedFoot, hasMore, showRetry)
    }

    override fun showMessage(string: String) {
        TipsToast.getInstance().showTips(string)
    }
}
