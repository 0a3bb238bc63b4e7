/*
 * Shows an article's challenge page: a title bar with share and play controls, a header with the
 * article's info, and a pull-to-refresh list of voice entries inside a bottom panel that can be
 * collapsed. start() begins loading through GlobalDataManager before the activity opens, and the
 * lazy mDataManager takes that preloaded module or builds a new one. Results arrive as sticky
 * ChallengeLoadResult events on the module's bus. Detail results fill the header and the first
 * page of the list, and list results append later pages. onDestroy removes the sticky result from
 * the bus.
 */
package com.tencent.dreamreader.components.ChallengePage

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.BaseDataModule.GlobalDataManager
import com.tencent.dreamreader.components.ChallengePage.Data.ChallengeListDataModule
import com.tencent.dreamreader.components.ChallengePage.Data.ChallengeLoadResult
import com.tencent.dreamreader.components.ChallengePage.adapter.ChallengeListAdapter
import com.tencent.dreamreader.components.Record.RecorderActivity
import com.tencent.dreamreader.components.ShareDialog.ShareBuilder
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBar
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.modules.event.ActivityBoundAction
import com.tencent.dreamreader.modules.image.AsyncImageView
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.utils.format.Md5Utils
import com.tencent.news.utils.platform.ScreenUtils
import com.trello.rxlifecycle.android.ActivityEvent

class ChallengeActivity : BaseActivity() {

    companion object {

        /**
         * Computed once, when the companion is first used, as 60% of the screen height. For
         * example, a 2000px screen gives 1200px, and that value is not recomputed later.
         */
        private val maxListHeight = (ScreenUtils.getScreenHeight() * 0.6).toInt()

        private val computeMaxListHeight: Int
            get() = maxListHeight


        /**
         * The "key_challenge_list" key must match the one mDataManager removes, and the "news_id"
         * and "key_channel_id" extras must match what onCreate reads. Flags default to none.
         */
        fun start(articleId: String, channelId: String, context: Context, flags: Array<Int> = arrayOf()) {
            val bundle = Bundle()
            bundle.putString("news_id", articleId)
            // Start loading the list before the page opens
            GlobalDataManager.getInstance().loadPageData("key_challenge_list", bundle)
            val intent = Intent()
            intent.putExtra("news_id", articleId)
            intent.putExtra("key_channel_id", channelId)
            intent.setClass(context, ChallengeActivity::class.java)
            // Each flag in the array is added to the intent, so several flags combine.
            flags.indices
                    .asSequence()
                    .forEach { intent.addFlags(flags[it]) }
            context.startActivity(intent)
        }
    }

    /**
     * Stays null until a detail result arrives, which is why the record click and share() both
     * cope with null.
     */
    private var newsDetail: SimpleNewsDetail? = null
    private var newsId = ""
    private var channelId = ""

    private val mLoadingDialog by lazy {
        ProgressDialog(this)
    }

    /**
     * Lazy so that findViewById runs only after setContentView; initViews is where it is first
     * touched.
     */
    private val bottomAnimHelper by lazy {
        ChallengeBottomAnimator(findViewById(ViewIds.flBehavior), findViewById(ViewIds.rvChallengeList))
    }
    private val mPullRefreshLayout by lazy {
        findViewById<PullToRefreshRecyclerFrameLayout>(R.id.ej)
    }
    private val mRecyclerView by lazy {
        mPullRefreshLayout.findViewById<PullRefreshRecyclerView>(ViewIds.mListView)
    }
    private val mChallengeListAdapter by lazy {
        // newsDetail is still null when the adapter is built in initRecyclerView().
        // onNewsDetailLoaded() passes the real value later through updateNewsDetail().
        ChallengeListAdapter(mDataManager, newsDetail)
    }

    // Reuse the manager preloaded by start(), otherwise create one and load
    private val mDataManager by lazy {
        // The cast at the else branch throws ClassCastException if something of another type was
        // stored under this key.
        val preloaded = GlobalDataManager.getInstance().removeDataManager("key_challenge_list")
        if (preloaded == null) {
            // This reads newsId, so mDataManager must first be touched after onCreate has set it.
            // Building the adapter in initRecyclerView is that first touch.
            val created = ChallengeListDataModule(newsId)
            created.addListener(null)
            created
        }else{
            preloaded as ChallengeListDataModule
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.a8)
        // start() always puts both extras. Without them these assignments fail, because the fields
        // are non-null Strings.
        newsId = intent.getStringExtra("news_id")
        channelId = intent.getStringExtra("key_channel_id")
        // The dialog is configured before it is shown. Subscribing comes last, so a sticky result
        // that was already posted finds the views and adapter ready.
        initProgressDialog()
        showLoading("数据加载中，请稍后...")
        initViews()
        initRecyclerView()
        subscribeEvents()
    }


    private fun initProgressDialog() {
        mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        mLoadingDialog.setCanceledOnTouchOutside(false)
    }


    private fun showLoading(message: String) {
        mLoadingDialog.setMessage(message)
        mLoadingDialog.show()
    }

    /**
     * Guarded by isShowing, so calling it again after the dialog has closed does nothing.
     */
    fun dismissLoading() {
        if (mLoadingDialog.isShowing) {
            mLoadingDialog.dismiss()
        }
    }

    private fun initViews() {
        findViewById<CommonTitleBar>(ViewIds.challengeTitleBar).rightPlayView.providerId = PageKeys.invoke(newsId)
        findViewById<CommonTitleBar>(ViewIds.challengeTitleBar).rightPlayView.mIsThisPlayingPage = true
        findViewById<CommonTitleBar>(ViewIds.challengeTitleBar).setHasLeftIcon(true, R.drawable.j2)
        findViewById<CommonTitleBar>(ViewIds.challengeTitleBar).setRightBtnClickListener {
            share()
        }
        findViewById<CommonTitleBar>(ViewIds.challengeTitleBar).setBackgroundResource(R.color.ex)
        findViewById<CommonTitleBar>(ViewIds.challengeTitleBar).setLeftBtnClickListener {
            quitActivity()
        }
        // Tapping the arrow toggles the panel: at the top position it hides, at the bottom
        // position it shows. Any other position, such as mid-animation, matches neither branch and
        // the tap is ignored.
        findViewById<ImageView>(ViewIds.ivArrowDown).setOnClickListener {
            val position = bottomAnimHelper.currentPosition
            if (position == bottomAnimHelper.topPosition) {
                bottomAnimHelper.startHideAnimation()
            } else if (position == bottomAnimHelper.bottomPosition) {
                bottomAnimHelper.startShowAnimation()
            }
        }
        // Does nothing until the detail has loaded. After that it sends a record-click report and
        // then launches the recorder with the converted item.
        findViewById<LinearLayout>(ViewIds.llBroad).setThrottledClickListener(View.OnClickListener {
            if (newsDetail != null) {
                val item = newsDetail?.convertItem()
                BossReportBuilder("dop_record_click", item).put2("fromPage", "challengeList").send()
                if (item != null) {
                    RecorderActivity.launch(this, item)
                }
            }
        })
        // The animator reports each new position, and the arrow icon switches according to whether
        // the panel is at its top position.
        bottomAnimHelper.listener = {
            updateArrowIcon(it == bottomAnimHelper.topPosition)
        }
    }

    /**
     * Each share field falls back to an empty string while the detail is still null.
     */
    private fun share() {
        val builder = ShareBuilder.FACTORY.create(this)
        val data = ShareData()
        data.title = newsDetail?.title ?: ""
        data.description = newsDetail?.long_summary ?: ""
        data.imageUrl = newsDetail?.shortcut ?: ""
        data.pageUrl = newsDetail?.challenge_share_url ?: ""
        builder.setShareData(data)
                .setFromPage("challengeList")
                .setShareSource("allPage")
                .build().show()
    }


    private fun updateArrowIcon(isShow: Boolean) {
        if (isShow) {
            findViewById<ImageView>(ViewIds.ivArrowDown).setImageResource(R.drawable.j0)
        } else {
            findViewById<ImageView>(ViewIds.ivArrowDown).setImageResource(R.drawable.j1)
        }
    }


    private fun initRecyclerView() {
        mRecyclerView.setLayoutManager(LinearLayoutManager(this))
        mRecyclerView.setAdapter(mChallengeListAdapter)
        mRecyclerView.setVerticalScrollBarEnabled(false)
        // Pull-to-refresh, retry and a new data module all make the same addListener(null) call.
        // Retry also sets the view back to state 3, the same state this method ends with.
        mRecyclerView.setOnRefreshListener {
            mDataManager.addListener(null)
        }
        mPullRefreshLayout.setRetryButtonClickedListener {
            setViewState(3)
            mDataManager.addListener(null)
        }
        mPullRefreshLayout.pullRefreshRecyclerView.setOnClickFootViewListener({
            mDataManager.removeListener(null)
            false
        })
        setViewState(3)
    }


    private fun subscribeEvents() {
        // bindUntilEvent ends the subscription at DESTROY. Because the observable is sticky, a
        // result posted before this line still reaches handleResult.
        mDataManager.getRxBus().toStickyObservable(ChallengeLoadResult::class.java)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ActivityBoundAction<ChallengeLoadResult>(this) {
                    override fun handleResult(result: ChallengeLoadResult) {
                        // 0: article detail, 1: page of the challenge list
                        when (result.type) {
                            0 -> onNewsDetailLoaded(result)
                            1 -> onChallengeListLoaded(result)
                        }
                    }
                })
    }

    private fun onNewsDetailLoaded(loadResult: ChallengeLoadResult) {
        // The loading dialog closes on every detail result, including one whose detail is null.
        dismissLoading()
        if (loadResult.detail != null) {
            newsDetail = loadResult.detail
            newsDetail?.show_channel = channelId
            mChallengeListAdapter.updateNewsDetail(newsDetail)
            val challengeUrl=newsDetail?.challenge_share_url
            // The share icon is shown only when the share URL is non-null and non-empty.
            if(challengeUrl ==null || challengeUrl.isEmpty()){
                findViewById<CommonTitleBar>(ViewIds.challengeTitleBar).setHasRightIcon(false)
            }else{
                findViewById<CommonTitleBar>(ViewIds.challengeTitleBar).setHasRightIcon(true,R.drawable.o7)
            }
            // A value that can't be parsed gives 0, and 0 leaves tvRead unchanged. For example,
            // "1523" produces "1523人在读".
            val totalReaders = Md5Utils.parseInt(newsDetail?.total_readers, 0)
            if (totalReaders != 0) {
                val tvRead = findViewById<TextView>(ViewIds.tvRead)
                tvRead.text = String.format("%d人在读", totalReaders)
            }
            val tvTitle = findViewById<TextView>(ViewIds.tvTitle)
            tvTitle.text = newsDetail?.title
            val tvLongSummary = findViewById<TextView>(ViewIds.tvLongSummary)
            val summary = newsDetail?.long_summary ?: ""
            tvLongSummary.text = summary

            val ivBackground = findViewById<AsyncImageView>(ViewIds.background)
            ivBackground.setUrl(newsDetail?.shortcut, ImageType.SMALL_IMAGE, R.drawable.ci)

            // The detail's voiceinfo is the first page of the list. An empty or null page updates
            // the footer exactly as a failed page load does at onChallengeListLoaded. A non-empty
            // page sets view state 0, sizes the panel, fills the adapter and scrolls to the top.
            val list = newsDetail?.voiceinfo
            when {
                list == null || list.isEmpty() -> mRecyclerView.setFootViewAddMore(false, false, true)
                else -> {
                    setViewState(0)
                    updateListHeight(list)
                    mChallengeListAdapter.setListData(list)
                    mRecyclerView.finishRefresh(true)
                    mRecyclerView.setSelection(0)
                    mRecyclerView.setFootViewAddMore(true, true, false)
                }
            }
        } else {
            // A result with no detail sets view state 2.
            setViewState(2)
        }
    }

    private fun onChallengeListLoaded(loadResult: ChallengeLoadResult) {
        // A missing body and a non-zero errno are handled the same way, as a page with nothing
        // more to load.
        if (loadResult.voiceListData == null || loadResult.voiceListData.errno != 0) {
            mRecyclerView.setFootViewAddMore(false, false, true)
        } else {
            val listObj = loadResult.voiceListData.data
            // The panel height is recomputed from this page alone. The adapter counts lead readers
            // before the items are appended, and hasMore() decides whether the footer offers more.
            updateListHeight(listObj.items)
            mChallengeListAdapter.countLeadReaders(listObj.items)
            mDataManager.addVoiceInfos(listObj.items)
            mRecyclerView.setFootViewAddMore(true, listObj.hasMore(), false)
        }
    }

    /**
     * Once the panel reaches the maximum height it never shrinks. Otherwise a page of fewer than 5
     * items wraps its content and 5 or more use the maximum. For example, a first page of 3 wraps,
     * and a later page of 6 sets 1200px, which then stays.
     */
    private fun updateListHeight(list: ArrayList<VoiceInfo>?) {
        if (list == null) {
            return
        }
        val layoutParams = findViewById<FrameLayout>(ViewIds.flBehavior).layoutParams
        if (layoutParams.height == computeMaxListHeight) {
            return
        }
        if (list.size < 5) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            layoutParams.height = computeMaxListHeight
        }
        findViewById<FrameLayout>(ViewIds.flBehavior).layoutParams = layoutParams
    }


    private fun setViewState(state: Int) {
        mPullRefreshLayout.setState(state)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the sticky ChallengeLoadResult stops this page's last result from being
        // replayed to a later subscriber on the same bus.
        mDataManager.getRxBus().removeStickyEvent(ChallengeLoadResult::class.java)
    }

}
