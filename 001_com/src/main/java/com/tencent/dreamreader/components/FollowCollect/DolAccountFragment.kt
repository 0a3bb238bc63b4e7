/*
 * Shows one channel's accounts in a pull-to-refresh list and loads more pages on demand.
 * newInstance puts a channel position in the intent, and handleIntent reads it back. initView then
 * looks the channel up in FollowCollectionDataManager's shared list and shows its cached accounts.
 * Retry and footer clicks call requestList, and both its success and error paths go through
 * handleMoreData, which appends the new accounts, writes the channel back to the manager at the
 * same index, and refreshes the list and footer.
 */
package com.tencent.dreamreader.components.FollowCollect

import android.content.Context
import android.content.Intent
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.FollowCollect.adapter.DolAccountAdapter
import com.tencent.dreamreader.components.FollowCollect.data.ChannelData
import com.tencent.dreamreader.components.FollowCollect.data.ColumnData
import com.tencent.dreamreader.components.FollowCollect.data.FollowCollectionDataManager
import com.tencent.dreamreader.components.FollowCollect.data.MoreFollowCollectionReturnData
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.framework.fragment.BaseFragment
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView

class DolAccountFragment : BaseFragment(){
    companion object {
        /**
         * Position is the channel index; it travels as the "bundle_position" extra, which
         * handleIntent reads into channelIndex.
         */
        public fun newInstance(context: Context, position: Int): DolAccountFragment {
            val fragment = DolAccountFragment();
            fragment.initPage(context, Intent().apply { putExtra("bundle_position", position); });
            return fragment;
        }
    }
    private var channelIndex: Int = 0;
    private var channelData: ChannelData? = null;

    private val dolAccountListLayout by lazy { rootView.findViewById(ResourceIds.ViewIds.dol_account_list) as PullToRefreshRecyclerFrameLayout };
    private val dolAccountList by lazy { dolAccountListLayout.getPullRefreshRecyclerView(); };
    private val dolAccountListAdapter by lazy {DolAccountAdapter(context!!)};
    override fun initView() {
        super.initView()
        dolAccountList.setAdapter(dolAccountListAdapter);
        dolAccountListLayout.setRetryButtonClickedListener { requestList() }
        dolAccountList.setOnClickFootViewListener(object: AbsPullRefreshRecyclerView.FootClickListener{
            override fun onFootClick(type: Int): Boolean {
                requestList();
                return false;
            }
        })
        // An out-of-range index gives null instead of throwing: with a three-channel list, index 3
        // finds no channel, so the adapter gets an empty channel id and nothing is shown.
        channelData = FollowCollectionDataManager.getInstance().getChannelList()?.let { list ->
            channelIndex.takeIf { index -> index >= 0 && index < list.size }?.let { list[it] }
        }
        dolAccountListAdapter.channelId = channelData?.channel ?: "";
        showColumns(channelData?.dolphin_account);
        // With no stored hasMore the footer still offers loading more.
        setFootViewState(channelData?.hasMore ?: true, false);
    }

    override fun handleIntent(intent: Intent?) {
        // A null intent or a failed read both fall back to channel 0.
        channelIndex = intent?.let { try { it.getIntExtra("bundle_position", 0); } catch(e: Exception) {e.printStackTrace(); 0;};}?:0;
    }

    override fun getLayoutResId(): Int {
        return R.layout.cv;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A null list leaves the status layout untouched; an empty one shows the empty state, and only
     * a non-empty one shows content and hands the list to the adapter.
     */
    private fun showColumns(list: ArrayList<ColumnData>?) {
        if (list != null) {
            if (list.isEmpty()) {
                (rootView.findViewById(ResourceIds.ViewIds.dolStatusLayout) as StatusLayout).showStatus(PageStatus.STATUS_EMPTY);
            } else {
                (rootView.findViewById(ResourceIds.ViewIds.dolStatusLayout) as StatusLayout).showStatus(PageStatus.STATUS_CONTENT);
                dolAccountListAdapter.setData2(list);
            }
        }
    }

    private fun setFootViewState(hasMore: Boolean, isError: Boolean) {
        dolAccountList.setFootViewAddMore(true, hasMore, isError);
    }

    private fun handleMoreData(data: MoreFollowCollectionReturnData?) {
        // Shadows the parameter with the inner payload; hasMore defaults to true when either level
        // is null, so after a failure the footer still offers another try.
        var data = data?.data;
        var hasMore = data?.hasMore() ?: true;
        data?.let { moreData ->
            moreData.list?.let { channelData?.dolphin_account?.addAll(it) }
            // The de-duplicated list is computed but not used.
            channelData?.dolphin_account?.distinctBy { it.user_id }
            channelData?.apply {
                // Next page number: 3 becomes 4, and a missing value becomes 2.
                curPn = curPn?.let{it+1} ?: 2;
            }
            channelData?.hasMore = hasMore;
            // Writes the updated channel back into the shared list at the same index, so views
            // later built from the manager see the appended accounts, page and hasMore.
            channelData?.apply{FollowCollectionDataManager.getInstance().replaceChannel(this, channelIndex)};
            showColumns(channelData?.dolphin_account);
            setFootViewState(hasMore, false);
        } ?: setFootViewState(hasMore, true);
    }

    private fun requestList() {
        RequestFactory.post("v1/dolphin_account/lists").parseAs(MoreFollowCollectionReturnData::class.java)
                .addParam("channel", channelData?.channel ?: "")
                .setBooleanOption(true)
                .addParam("pn", (channelData?.curPn ?: 2).toString())
                .setCallback {
                    onSuccess { handleMoreData(it) }
                    // Errors pass null to handleMoreData, which puts the footer in its error
                    // state.
                    onError { _, _ -> handleMoreData(null) }
                }
                .send();
    }
}
