/*
 * Bottom bar of a news detail page that inflates its own layout and wires three buttons: favourite
 * toggle, open recorder and share. Nothing is wired until setProviderAndManager supplies the
 * context provider and data manager. That call subscribes to favourite-change events, attaches the
 * click listeners and sets the initial favourite icon. The favourite state is not stored here but
 * read from the provider's firstSightManager. The icon is redrawn on every FavorChangeEvent until
 * the activity is destroyed.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.DetailDataManager
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailContextProvider
import com.tencent.dreamreader.components.Favor.FavorManager
import com.tencent.dreamreader.components.Favor.event.FavorChangeEvent
import com.tencent.dreamreader.components.Record.RecorderActivity
import com.tencent.report.ReportHelper
import com.tencent.dreamreader.components.share.ShareHelper
import com.tencent.dreamreader.modules.bus.EventBus
import com.trello.rxlifecycle.android.ActivityEvent

/**
 * 此类为新闻详情页分享/收藏/主播
 */
class DetailBottomBar : FrameLayout {

    /**
     * Toggles the favourite on the current item. It removes the favourite when firstSightManager
     * reports the item favoured and adds it otherwise. A missing provider counts as not favoured,
     * and nothing happens without an item.
     */
    private class FavClickListener(val view: DetailBottomBar) : View.OnClickListener {

        override fun onClick(v: View?) {
            view.dataManager?.dataModel?.item?.let {
                if (view.contextProvider?.firstSightManager?.isFavored() ?: false) {
                    FavorManager.getInstance().delFavor(it)
                } else {
                    FavorManager.getInstance().addFavor(it)
                }
            }

        }
    }

    private class AnchorClickListener(val view: DetailBottomBar) : View.OnClickListener {

        override fun onClick(v: View?) {
            view.openRecorder()
        }

    }

    private class ShareClickListener(val view: DetailBottomBar) : View.OnClickListener {

        override fun onClick(v: View?) {
            view.dataManager?.dataModel?.item?.let {
                val context = view.contextProvider?.context
                // Sharing only goes ahead when the provider's context is an Activity; any other
                // context skips it silently.
                if (context is Activity) {
                    ShareHelper(context, it).share()
                }
            }
        }

    }

    private var dataManager: DetailDataManager? = null
    private var contextProvider: DetailContextProvider? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.detail_bottom_layout, this)
    }

    /**
     * Redraws the favourite icon on each FavorChangeEvent. The subscription is bound to the
     * activity's DESTROY event through the provider's lifecycle provider, so contextProvider must
     * be set before this runs.
     */
    private fun bindFavorSubscription() {
        EventBus.getInstance().toObservable(FavorChangeEvent::class.java)
            ?.compose(contextProvider?.lifecycleProvider?.bindUntilEvent(ActivityEvent.DESTROY))
            ?.subscribe { updateFavIcon() }
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(AppIds.Id.detailFavIv).setOnClickListener(FavClickListener(this@DetailBottomBar))
        findViewById<TextView>(AppIds.Id.detailBecomeAnchor).setOnClickListener(AnchorClickListener(this))
        findViewById<ImageView>(AppIds.Id.detailShareIv).setOnClickListener(ShareClickListener(this))

    }

    private fun openRecorder() {
        val item = dataManager?.dataModel?.item
        if (item != null) {
            val activity = contextProvider?.context
            if (activity is Activity) {
                // Fills a blank long_summary from the loaded news detail, so the recorder receives
                // it with the item.
                if (item.long_summary.isNullOrBlank()) {
                    item.long_summary = dataManager?.newsDetail?.long_summary
                }
                activity.startActivity(Intent(activity, RecorderActivity::class.java).putExtra("item", item))
            }
            // The report is sent whenever an item exists, even when the context is not an Activity
            // and nothing is opened.
            ReportHelper.instance.report(item.article_id)
        }
    }

    /**
     * Calling this again adds another event subscription and replaces the click listeners.
     */
    fun setProviderAndManager(contextProvider: DetailContextProvider, manager: DetailDataManager?) {
        this.contextProvider = contextProvider
        this.dataManager = manager
        bindFavorSubscription()
        bindClickListeners()
        updateFavIcon()
    }

    /**
     * A null provider or a null favour state falls back to the unfavoured icon.
     */
    private fun updateFavIcon() {
        val isFavor = contextProvider?.firstSightManager?.isFavored()
        if (isFavor == true) {
            findViewById<ImageView>(AppIds.Id.detailFavIv).setImageResource(R.drawable.detail_favored_icon)
        } else {
            findViewById<ImageView>(AppIds.Id.detailFavIv).setImageResource(R.drawable.detail_favor_icon)
        }
    }
}
