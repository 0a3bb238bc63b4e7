/*
 * Shows the personalise page, a status layout around a flow of tag items that the user toggles
 * before confirming or skipping. Items arrive on the main thread from the sticky
 * PersonaliseItemsEvent stream, which fills the flow and switches the status to content. Clicking
 * the error state shows loading and asks PersonaliseRepository to fetch again. selectedItems is
 * shared by the item callbacks, the confirm button styling and both submit paths.
 */
package com.tencent.dreamreader.components.Splash.guide.personalise

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.common.View.ListItem.dislikereson.FlowLayout
import com.tencent.dreamreader.components.Splash.event.SplashEvent
import com.tencent.dreamreader.player.view.status.statusview.PageStatusListener
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import com.tencent.news.pullrefreshrecyclerview.util.CollectionUtils
import com.tencent.news.utils.view.DimenUtils
import com.tencent.renews.network.util.NetworkUtils2
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class GuidePersonaliseView @JvmOverloads constructor(
        context: Context = Application.getInstance(), attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds items in the order they were selected; items preselected by bind and items toggled on
     * both land here.
     */
    private val selectedItems = ArrayList<PersonaliseItem>()
    private var itemsSubscription: Subscription? = null

    companion object {
        var horizontalSpacing = DimenUtils.resToPixelSize(R.dimen.d2)

        /**
         * Defaults to true, and stays true until markPersonaliseShown writes false.
         */
        fun shouldShowPersonalise(): Boolean {
            return CommonPrefs.getBoolean("show_personalise_view", true)
        }

        fun markPersonaliseShown() {
            CommonPrefs.putBoolean("show_personalise_view", false)
            BossReportBuilder("dop_interest_action").put2("fromPage", "interestPage").put2("subType", "interestPageExposure").send()
        }
    }

    init {
        // Inflating with attach set to true makes this FrameLayout the parent of the layout, so
        // the findViewById calls that follow resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.e1, this, true)
        findViewById<FlowLayout>(ViewIds.flowContainerView).setVerticalSpacing(DimenUtils.resToPixelSize(R.dimen.`as`))
        findViewById<FlowLayout>(ViewIds.flowContainerView).setHorizontalSpacing(horizontalSpacing)

        bindListeners()
        // Runs on every construction, so just building the view clears the preference and sends
        // the exposure report.
        markPersonaliseShown()
    }

    private fun bindListeners() {
        findViewById<TextView>(ViewIds.personalJump).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Skipping still submits whatever is selected, which may be empty, and does no
                // network check.
                SplashEvent.dismiss()
                PersonaliseRepository.submitTags(selectedItems, null)
                BossReportBuilder("dop_skip_click").send()
            }
        })

        findViewById<TextView>(ViewIds.personaliseConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                confirmSelection()
            }
        })

        findViewById<StatusLayout>(ViewIds.personaliseStatusLayout)
                .setOnStateClickListener(object : PageStatusListener {
                    override fun onPageStatusChanged(state: PageStatus) {
                        // The listener is registered for the error state only. A click there
                        // switches to loading and refetches, and the result comes back through the
                        // item subscription below.
                        findViewById<StatusLayout>(ViewIds.personaliseStatusLayout).showStatus(PageStatus.STATUS_LOADING)
                        PersonaliseRepository.fetchTagList()
                    }
                }, PageStatus.STATUS_ERROR)

        // Stored so the subscription can be dropped when the view leaves the window.
        itemsSubscription = RxBus.getDefault().toStickyObservable(PersonaliseItemsEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Any?> {
                    override fun call(t: Any?) {
                        onItemsLoaded(t as PersonaliseItemsEvent)
                    }

                    fun onItemsLoaded(event: PersonaliseItemsEvent) {
                        setData(event.items)
                        findViewById<StatusLayout>(ViewIds.personaliseStatusLayout).showStatus(PageStatus.STATUS_CONTENT)
                    }
                })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        itemsSubscription?.unsubscribe()
    }

    private fun setData(items: ArrayList<PersonaliseItem>) {
        // Spacers go before and after the items. Each item's toggle adds it to or removes it from
        // selectedItems and then restyles the confirm button.
        findViewById<FlowLayout>(ViewIds.flowContainerView).addView(EmptyView(context))
        for (item in items) {
            val itemView = PersonalItemView(context)
            itemView.selectListener = { isSelected, item ->
                if (isSelected) {
                    selectedItems.add(item)
                } else {
                    selectedItems.remove(item)
                }
                updateConfirmButton()
            }
            // When bind returns true the item is already selected, so it counts toward the
            // selection before any tap.
            if (itemView.bind(item)) {
                selectedItems.add(item)
            }
            findViewById<FlowLayout>(ViewIds.flowContainerView).addView(itemView)
        }
        findViewById<FlowLayout>(ViewIds.flowContainerView).addView(EmptyView(context))
        updateConfirmButton()
    }

    private fun confirmSelection() {
        // With an empty selection it only shows a tip. With no network it shows a tip and returns,
        // so nothing is submitted and the splash stays.
        if (selectedItems.isEmpty()) {
            TipsToast.getInstance().showTips("请选择感兴趣标签")
        } else {
            if (!NetworkUtils2.isNetworkAvailable()) {
                TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().getResources().getString(R.string.di))
                return
            }

            PersonaliseRepository.submitTags(selectedItems, null)
            SplashEvent.dismiss()
            CommonPrefs.resetForceInsertCount()
            BossReportBuilder("dop_interest_action").put2("fromPage", "interestPage").put2("subType", "interestSelectedClick").send()
        }
    }

    private fun updateConfirmButton() {
        // Picks one of two backgrounds depending on whether anything is selected; the button stays
        // clickable either way.
        if (!CollectionUtils.isEmpty(selectedItems)) {
            findViewById<TextView>(ViewIds.personaliseConfirm).setBackgroundResource(R.drawable.cz)
        } else {
            findViewById<TextView>(ViewIds.personaliseConfirm).setBackgroundResource(R.drawable.cy)
        }
    }
}
