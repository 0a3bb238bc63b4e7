/*
 * Shows one anchor in the search results: an icon, the name and a summary line, both with the
 * search query highlighted, and a follow button. bindData fills the views from the item's
 * anchorInfo and subscribes to AnchorFollowEvent on the shared RxBus. RelationUpdater copies a
 * matching event's relation status into the anchor data and hands that data back to the button.
 * AnchorListenCallback reports follows and cancels made from the button. onViewAttached
 * unsubscribes whatever subscription listenSubscription holds.
 */
package com.tencent.dreamreader.components.search.listitem.viewholder

import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.listen.AbsListenBtn
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.common.View.listen.anchor.BaseListenButton
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.search.listitem.model.SearchAnchorItem
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.news.framework.list.base.BaseViewHolder
import com.tencent.news.event.bus.RxBus
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class AnchorViewHolder(itemView: View) : BaseViewHolder<SearchAnchorItem>(itemView) {
    /**
     * Holds the follow-event subscription made by the most recent bindData; each bind overwrites
     * the reference.
     */
    private var listenSubscription: Subscription? = null

    /**
     * Does nothing when the item or its anchorInfo is null, so the views keep whatever an earlier
     * bind put in them.
     */
    override fun bindData(anchorItem: SearchAnchorItem?) {
        anchorItem?.anchorInfo?.let {
            val authIv = findView<RoundedAsyncImageView>(R.id.x3)
            authIv?.setUrl(it.user_icon, ImageType.LIST_ICON_IMAGE, R.drawable.bm)

            val titleTv = findView<TextView>(R.id.x5)
            val name = it.user_name
            val text = anchorItem.text
            val highlightColor = context.resources.getColor(R.color.er)
            // The name with every occurrence of the query highlighted, ignoring case
            val title: CharSequence = if (name != null && !name.isEmpty()) {
                val lowText = text.lowercase()
                val builder = SpannableStringBuilder()
                builder.append(name)
                val len = name.length
                var startIndex = 0
                do {
                    // Searches from startIndex ignoring case and returns -1 once no match remains.
                    // For the name "Banana" and the query "an", spans go on 1..3 and 3..5,
                    // startIndex becomes 3, then 5, and the search from 5 returns -1.
                    startIndex = name.indexOf(lowText, startIndex, true)
                    if (startIndex >= 0) {
                        builder.setSpan(ForegroundColorSpan(highlightColor), startIndex, startIndex + lowText.length, 0)
                        startIndex += lowText.length
                    }
                } while (startIndex in 1..(len - 1))
                builder
            } else {
                ""
            }
            titleTv.text = title

            val authTv = findView<TextView>(R.id.x6)
            val auth = it.sign
            val recentTitle = it.recent_product_title
            // The line is hidden only when the signature and the latest product title are both
            // null or empty.
            authTv.visibility = if ((auth != null && !auth.isEmpty()) || (recentTitle != null && !recentTitle.isEmpty())) View.VISIBLE else View.GONE

            // The signature is preferred; the latest product title is the fallback
            val summary = if (auth != null && !auth.isEmpty()) auth else recentTitle
            val query = anchorItem.text
            val textColor = context.resources.getColor(R.color.er)
            // Highlighted with the same loop and the same stopping cases as the title, against the
            // summary's own length.
            val textTitle: CharSequence = if (summary != null && !summary.isEmpty()) {
                val lquery = query.lowercase()
                val len = summary.length
                val builder = SpannableStringBuilder()
                builder.append(summary)
                var startIndex = 0
                do {
                    startIndex = summary.indexOf(lquery, startIndex, true)
                    if (startIndex >= 0) {
                        builder.setSpan(ForegroundColorSpan(textColor), startIndex, startIndex + lquery.length, 0)
                        startIndex += lquery.length
                    }
                } while (startIndex in 1..(len - 1))
                builder
            } else {
                ""
            }
            authTv.text = textTitle

            val listen = findView<BaseListenButton>(R.id.x4)
            // The button gets the same AnchorInfoData instance that RelationUpdater later writes
            // to.
            listen.data = it
            listen.listenCallback = AnchorListenCallback()

            // Keep the button's follow state in sync with follow events from elsewhere
            listenSubscription = RxBus.getDefault().toObservable(AnchorFollowEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RelationUpdater(it, listen))
        }
    }

    /**
     * Unsubscribes the subscription from bindData if it is still active, before the base class
     * handles the attach.
     */
    override fun onViewAttached(holder: RecyclerView.ViewHolder?) {
        if (listenSubscription?.isUnsubscribed == false) {
            listenSubscription?.unsubscribe()
        }
        super.onViewAttached(holder)
    }

    /**
     * Reports a follow or a cancel with the search result page as its source; the anchor data
     * passed in is not read.
     */
    class AnchorListenCallback : AbsListenBtn.ListenCallback {
        override fun onListenSuccess(anchorInfoData: AnchorInfoData) {
            BossReporter.reportFocusOn("searchResultPage")
        }

        override fun onCancelSuccess(anchorInfoData: AnchorInfoData) {
            BossReporter.reportFocusCancel("searchResultPage")
        }
    }

    /**
     * Gets every AnchorFollowEvent on the bus; only events whose userId equals this anchor's
     * user_id change anything.
     */
    class RelationUpdater(private val data: AnchorInfoData, private val button: BaseListenButton) : Action1<AnchorFollowEvent> {
        override fun call(t: AnchorFollowEvent?) {
            onRelationUpdate(t)
        }

        fun onRelationUpdate(event: AnchorFollowEvent?) {
            event?.let {
                if (it.userId == data.user_id) {
                    // Writes the new status into the shared data, then sets the data on the button
                    // again so the button is given the updated status.
                    data.relation_status = it.relationStatus
                    button.data = data
                }
            }
        }
    }
}
