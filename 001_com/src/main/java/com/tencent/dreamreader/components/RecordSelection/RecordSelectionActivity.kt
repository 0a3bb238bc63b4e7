/*
 * Shows a page of recording-selection tabs with a swipeable pager, plus a title bar whose right
 * button opens free recording. onCreate reads the intent parameters, sets up the title bar and
 * separator, starts loading and installs a retry listener. For "discover_channel_list", loadData
 * builds a single local tab and calls onComplete directly. Other sources go through
 * RecordSelectionConfigLoader. onComplete validates the model, stores tabList, builds the pager
 * and tab bar, and shows the content. Failures show the error status, a toast and an uploaded log.
 * While the activity lives, its logTag is registered in PlaybackQueue.
 */
package com.tencent.dreamreader.components.RecordSelection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.common.Controller.PlaybackQueue
import com.tencent.dreamreader.common.Utils.ThrottledClickListener
import com.tencent.dreamreader.components.DetailPages.NavActivity
import com.tencent.dreamreader.components.Record.OriginalRecordActivity
import com.tencent.dreamreader.components.Record.RecordReportHelper
import com.tencent.dreamreader.components.RecordSelection.adapter.RecordSelectionPagerAdapter
import com.tencent.dreamreader.components.RecordSelection.data.RecordSelectionConfigLoader
import com.tencent.dreamreader.components.RecordSelection.data.RecordSelectionDataManager
import com.tencent.dreamreader.components.RecordSelection.data.RecordSelectionTabItemModel
import com.tencent.dreamreader.components.RecordSelection.data.RecordSelectionTabModel
import com.tencent.dreamreader.components.RecordSelection.view.RecordSelectionTabBar
import com.tencent.dreamreader.components.RecordSelection.view.RecordSelectionTitleBar
import com.tencent.dreamreader.components.view.ViewPager.ViewPagerEx
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.network.process.CompleteCallback
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout
import com.tencent.dreamreader.player.view.status.statusview.PageStatusListener
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.report.boss.BossReporter

class RecordSelectionActivity : NavActivity(), CompleteCallback<RecordSelectionTabModel> {
    companion object {
        /**
         * Only the "from" extra is set here, while title and column id come from whatever else
         * RecordSelectionIntentParams.readFromIntent finds in the intent.
         */
        fun start(context: Context, from: String) {
            val intent = Intent()
            intent.setClass(context, RecordSelectionActivity::class.java)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }

    private val logTag = "RecordSelectionActivity"
    private var selectionParams = RecordSelectionIntentParams()
    private var from: String = ""
    private var title: String = ""
    /**
     * Because it is lazy, the loader is only built the first time loadConfig is needed, so the
     * local discover_channel_list path never creates it.
     */
    private val configLoader: RecordSelectionConfigLoader by lazy {
        RecordSelectionConfigLoader(this)
    }

    /**
     * tabList is assigned only in onComplete, and setupViewPager and setupTabBar read it, so
     * showContent must run only after a model has passed validateModel.
     */
    private lateinit var tabList: ArrayList<RecordSelectionTabItemModel>
    private lateinit var pagerAdapter: RecordSelectionPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.au)
        initArguments()
        initTitleBar()
        // This must follow initArguments because it branches on from.
        updateSegLine()
        loadData()
        initStateLayout()
    }

    override fun onResume() {
        super.onResume()
        // The entry is keyed by logTag, and onDestroy dequeues the same key.
        PlaybackQueue.enqueue(logTag)
        BossReportBuilder("dop_creation_event")
                .put2("fromPage", "discoverRecordList")
                .put2("subType", "creationButtonExposure")
                .send("自由创作入口在广场录制内容list曝光")
    }

    override fun onDestroy() {
        PlaybackQueue.dequeue(logTag)
        super.onDestroy()
    }

    private fun initArguments() {
        selectionParams.readFromIntent(intent)
        title = selectionParams.title
        from = selectionParams.from
    }

    private fun initTitleBar() {
        findViewById<RecordSelectionTitleBar>(ViewIds.recordSelectTitleBar)
                .let {
                    it.findViewById<ImageButton>(ViewIds.leftBtn)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    quitActivity()
                                }
                            })
                    it.setTitle(title)
                    it.findViewById<TextView>(ViewIds.rightBtn)
                            .setOnClickListener(object : ThrottledClickListener() {
                                override fun onSingleClick(v: View) {
                                    RecordReportHelper.instance.reportAction("discoverRecordList", "creationButtonClick")
                                    BossReportBuilder("dop_creation_event")
                                            .put2("fromPage", "discoverRecordList")
                                            .put2("subType", "creationButtonClick")
                                            .send("自由创作入口在广场录制内容list点击")
                                    OriginalRecordActivity.launch(this@RecordSelectionActivity)
                                }
                            })
                }
    }

    private fun updateSegLine() {
        // Only the discover channel list entry hides the separator and adds the debug label to the
        // title bar.
        if (from == "discover_channel_list") {
            findViewById<View>(ViewIds.recordSelectSegLine).visibility = View.GONE
            findViewById<RecordSelectionTitleBar>(ViewIds.recordSelectTitleBar)
                    .addDebugLabel()
        }
    }

    private fun loadData() {
        findViewById<StatusLayout>(ViewIds.recordStatusLayout)
                .showStatus(PageStatus.STATUS_LOADING)

        // "activitiesPage" and every other value load the remote config alike. Only
        // "discover_channel_list" builds its tab locally, and it completes synchronously inside
        // this call.
        when (from) {
            "discover_channel_list" -> {
                val tabModel = buildLocalTabModel()
                onComplete(tabModel)
            }
            "activitiesPage" -> {
                configLoader.loadConfig()
            }
            else -> {
                configLoader.loadConfig()
            }
        }
    }

    private fun initStateLayout() {
        findViewById<StatusLayout>(ViewIds.recordStatusLayout)
                .setOnStateClickListener(object : PageStatusListener {
            // A click in the error or empty state reruns loadData, which first shows the loading
            // status again.
            override fun onPageStatusChanged(state: PageStatus) {
                loadData()
            }
        }, PageStatus.STATUS_ERROR, PageStatus.STATUS_EMPTY)
    }

    private fun buildLocalTabModel(): RecordSelectionTabModel {

        val tabModel = RecordSelectionTabModel().apply {
            // This mirrors a successful response, though validateModel checks only for a null
            // model or null data and never reads errno.
            errno = "0"
        }

        val itemList = arrayListOf<RecordSelectionTabItemModel>()
        // The single tab takes the intent's column id and the page title, so the pager and tab bar
        // end up with exactly one page.
        val item = RecordSelectionTabItemModel(
                selectionParams.columnId, title, RecordSelectionDataManager.COLUMN_TYPE)
        itemList.add(item)

        tabModel.data = itemList
        return tabModel
    }

    private fun showContent() {
        setupViewPager()
        setupTabBar()
        findViewById<StatusLayout>(ViewIds.recordStatusLayout)
                .showStatus(PageStatus.STATUS_CONTENT)
    }

    private fun setupViewPager() {
        pagerAdapter = RecordSelectionPagerAdapter(tabList, supportFragmentManager,
                from)
        findViewById<ViewPagerEx>(ViewIds.recordSelectViewPager).adapter = pagerAdapter
        findViewById<ViewPagerEx>(ViewIds.recordSelectViewPager).offscreenPageLimit = 3
    }

    private fun setupTabBar() {
        findViewById<RecordSelectionTabBar>(ViewIds.recordSelectTabBar).setTableList(tabList)
        // A false result from setupWithViewPager is treated as a binding failure and reported
        // through showError.
        if (!findViewById<RecordSelectionTabBar>(ViewIds.recordSelectTabBar)
                        .setupWithViewPager(findViewById<ViewPagerEx>(ViewIds.recordSelectViewPager))) {
            showError("Viewpager绑定错误")
        }
    }

    override fun onComplete(dataModel: RecordSelectionTabModel?) {
        // validateModel has already shown the error for a null model or null data, so this path
        // simply stops.
        val model = validateModel(dataModel) ?: return
        tabList = model.data
        showContent()
    }

    private fun validateModel(model: RecordSelectionTabModel?): RecordSelectionTabModel? {
        if (model == null || model.data == null) {
            // String concatenation writes "null" here when model itself is null.
            showError("网络返回数据错误:" + model)
            return null
        }
        return model
    }

    private fun showError(errInfo: String) {
        // An empty message shows and logs nothing and leaves the current status as it is.
        if (errInfo.isEmpty()) {
            return
        }
        findViewById<StatusLayout>(ViewIds.recordStatusLayout)
                .showStatus(PageStatus.STATUS_ERROR)
        // The user sees only a generic toast, while the detailed errInfo goes to LogUploader under
        // logTag.
        TipsToast.getInstance().showTips("页面加载失败，请稍后重试")
        LogUploader.logError(logTag, errInfo)
    }
}
