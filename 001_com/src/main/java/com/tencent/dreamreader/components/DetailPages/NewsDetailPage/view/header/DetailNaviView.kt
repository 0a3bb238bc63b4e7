/*
 * Wraps the secondary navigation tab bar. On construction it inflates its layout and seeds the bar
 * with the tab that DetailTabConfig stores under its article key, if one exists. It subscribes to
 * TabBarSelectedEvent on the RxBus as soon as an instance is created. For each event, it moves the
 * bar's selection to the event's tab on the main thread. The subscription stays live until
 * releaseSubscription is called.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.DetailTabConfig
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event.TabBarSelectedEvent
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.DetailNaviTabInfo
import com.tencent.news.event.bus.RxBus
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * 二级导航栏
 */
class DetailNaviView : FrameLayout {

    @JvmOverloads
    constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attr, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.h9, this, true)
        // When no tab is stored under the article key, nothing is added here.
        DetailTabConfig.getInstance().tabs[DetailTabConfig.getInstance().articleKey]?.let {
            findViewById<DetailNaviTabBar>(ResourceIds.ViewIds.detailNaviTab).addTabInfo(it)
        }
    }

    /**
     * Property initializers run before the constructor body, so this subscription exists before
     * the layout is inflated; event handling is delivered on the main thread.
     */
    private var subscription: Subscription? = RxBus.getDefault().toObservable(TabBarSelectedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<TabBarSelectedEvent> {
                override fun call(event: TabBarSelectedEvent) {
                    // indexOf yields -1 when the event's tab is not in this bar's list, and that
                    // value is passed to setTabBarSelect unchanged.
                    findViewById<DetailNaviTabBar>(ResourceIds.ViewIds.detailNaviTab)
                            .setTabBarSelect(findViewById<DetailNaviTabBar>(ResourceIds.ViewIds.detailNaviTab).getTabList().indexOf(event.tab))
                }
            })

    fun showTabInfo(tab: DetailNaviTabInfo) {
        findViewById<DetailNaviTabBar>(ResourceIds.ViewIds.detailNaviTab).addTabInfo(tab)
    }

    fun setOnTabClickListener(listener: FollowDataCallback) {
        findViewById<DetailNaviTabBar>(ResourceIds.ViewIds.detailNaviTab).setOnTabClickListener(listener)
    }

    fun releaseSubscription() {
        // Unsubscribes only a live subscription; the field is kept, so repeated calls do nothing
        // further.
        if (subscription != null && subscription?.isUnsubscribed == false) {
            subscription?.unsubscribe()
        }
    }

}
