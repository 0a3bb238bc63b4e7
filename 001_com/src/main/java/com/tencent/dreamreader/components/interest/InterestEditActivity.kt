/*
 * Shows the user's interest tags in a four-column grid, split into a liked section and an other
 * section, and lets the user flip tags between them while the title view is in edit mode. loadData
 * shows a loading status and asks PersonaliseRepository to fetch tags. The results arrive as a
 * PersonaliseItemsEvent on RxBus, observed on the main thread, which fills items and rebuilds the
 * adapter list. Each click or edit-mode change rebuilds the list from items, and leaving edit mode
 * submits the liked tags and shows a toast on failure. The subscription is released in onDestroy.
 */
package com.tencent.dreamreader.components.interest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Splash.guide.personalise.PersonaliseItem
import com.tencent.dreamreader.components.Splash.guide.personalise.PersonaliseItemsEvent
import com.tencent.dreamreader.components.Splash.guide.personalise.PersonaliseRepository
import com.tencent.dreamreader.components.interest.adapter.InterestAdapter
import com.tencent.dreamreader.components.interest.adapter.InterestClickListener
import com.tencent.dreamreader.components.interest.adapter.InterestDecoration
import com.tencent.dreamreader.components.interest.adapter.InterestModel
import com.tencent.dreamreader.components.interest.view.EditModeChangeListener
import com.tencent.dreamreader.components.interest.view.InterestEditTitleView
import com.tencent.dreamreader.components.interest.view.InterestHeadView
import com.tencent.dreamreader.extension.showToast
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.event.bus.RxBus
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import rx.android.schedulers.AndroidSchedulers
import rx.Subscription
import rx.functions.Action1

class InterestEditActivity : BaseActivity(), InterestClickListener,EditModeChangeListener {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, InterestEditActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val adapter = InterestAdapter(this)
    /**
     * Full tag list from the last event; the liked and disliked lists and the adapter data are all
     * rebuilt from it.
     */
    private val items = ArrayList<PersonaliseItem>()
    private val likedItems = ArrayList<InterestModel>()
    private val dislikedItems = ArrayList<InterestModel>()
    private var itemsSubscription: Subscription? = null


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.am)
        initRecyclerView()
        initTitleView()
        // Runs after initTitleView has subscribed to PersonaliseItemsEvent, so the fetch result
        // has a listener.
        loadData()
    }

    override fun onDestroy() {
        // Unsubscribing stops later events from reaching this destroyed activity's views.
        itemsSubscription?.unsubscribe()
        itemsSubscription = null
        super.onDestroy()
    }

    private fun loadData() {
        findViewById<StatusLayout>(ResourceIds.ViewIds.interestEditStatusLayout).showStatus(PageStatus.STATUS_LOADING)
        PersonaliseRepository.fetchTagList()
    }

    private fun initRecyclerView() {
        val manager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        // Each position takes the span count returned by adapter.isHeaderPosition, out of the 4
        // spans set above.
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter.isHeaderPosition(position)
            }
        })
        findViewById<RecyclerViewEx>(ResourceIds.ViewIds.interestList).setLayoutManager(manager)
        findViewById<RecyclerViewEx>(ResourceIds.ViewIds.interestList).addItemDecoration(InterestDecoration())
        findViewById<RecyclerViewEx>(ResourceIds.ViewIds.interestList).setAdapter(adapter)
        findViewById<RecyclerViewEx>(ResourceIds.ViewIds.interestList).addHeaderView(InterestHeadView(this))
    }

    private fun initTitleView() {
        findViewById<InterestEditTitleView>(ResourceIds.ViewIds.titleView).setOnLeftButtonClickListener(View.OnClickListener {
            quitActivity()
        })
        findViewById<InterestEditTitleView>(ResourceIds.ViewIds.titleView).setOnEditModeChangeListener(this)
        // A null event or one without items is ignored, so the list keeps its previous state and
        // the loading status stays shown.
        itemsSubscription = RxBus.getDefault().toStickyObservable(PersonaliseItemsEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Action1<PersonaliseItemsEvent>{
            it?.items?.let { items->
                showItems(items)
            }
        })
    }

    private fun showItems(items: ArrayList<PersonaliseItem>) {
        findViewById<StatusLayout>(ResourceIds.ViewIds.interestEditStatusLayout).showStatus(PageStatus.STATUS_CONTENT)
        // The list is copied into this.items, so later changes to the event's list do not alter
        // it; the PersonaliseItem objects themselves are shared.
        this.items.clear()
        this.items.addAll(items)
        // The Boolean returned by isEditMode() is used as the edit-mode flag for the rebuilt
        // list.
        refreshList(findViewById<InterestEditTitleView>(ResourceIds.ViewIds.titleView).isEditMode())
    }

    private fun refreshList(editMode: Boolean) {
        // Both section lists are cleared first so repeated calls do not duplicate entries.
        likedItems.clear()
        dislikedItems.clear()
        // Item types: 0 and 1 are the two section headers, 2 is an interest item
        items.forEach { item ->
            if(item.like == "1") {
                likedItems.add(InterestModel(2, editMode, item))
            } else {
                dislikedItems.add(InterestModel(2, editMode, item))
            }
        }
        // A header is added only when its section has items; e.g. 3 liked and 0 other tags give
        // header 0 followed by the 3 items, 4 entries in all.
        val datas = ArrayList<InterestModel>()
        val likeHeader = InterestModel(0, editMode, PersonaliseItem())
        val dislikeHeader = InterestModel(1, editMode, PersonaliseItem())
        if (likedItems.isNotEmpty()) {
            datas.add(likeHeader)
            datas.addAll(likedItems)
        }
        if (dislikedItems.isNotEmpty()) {
            datas.add(dislikeHeader)
            datas.addAll(dislikedItems)
        }
        adapter.setData2(datas)
    }

    override fun onInterestClick(item: InterestModel) {
        // Clicks change nothing unless isEditMode() returns true.
        if(!findViewById<InterestEditTitleView>(ResourceIds.ViewIds.titleView).isEditMode()) {
            return
        }
        // The toggle changes the PersonaliseItem held in items, so the rebuild below moves it to
        // the other section; any value other than "1" counts as not liked and becomes "1".
        if(item.item.like == "1") {
            item.item.like = "0"
        } else {
            item.item.like = "1"
        }
        // An add is reported when the tag is now liked, a delete otherwise.
        reportInterestAction(item.item.like == "1")
        refreshList(findViewById<InterestEditTitleView>(ResourceIds.ViewIds.titleView).isEditMode())
    }

    private fun reportInterestAction(add: Boolean){
        if(add){
            BossReportBuilder("dop_interest_action").withFromPage("interestPage").withSubType("interestAddClick").send()
        }else{
            BossReportBuilder("dop_interest_action").withFromPage("interestPage").withSubType("interestDeleteClick").send()
        }
    }

    override fun onEditModeChanged(editMode: Boolean) {
        // Tags are submitted only when edit mode is switched off; getAllItems reads likedItems as
        // built by the last refreshList, which already reflects every click. The toast appears
        // when the callback reports false.
        if(!editMode) {
            PersonaliseRepository.submitTags(getAllItems()){
                if(!it) {
                    showToast("网络连接失败，请稍后再试")
                }
            }
        }
        // The list is rebuilt so each model carries the new edit flag.
        refreshList(editMode)
    }

    // The items currently marked as liked
    private fun getAllItems(): List<PersonaliseItem> {
        return likedItems.map { it.item }
    }
}
