/*
 * Shows one account row in the followed-channel list: portrait, name, description text and a
 * follow button driven by the account's relation_status. setData binds a ColumnData and a channel
 * id, and wires the follow button to a follow or unfollow request. Taps on the portrait, name or
 * description send a click report and open the account's home page. After a successful request the
 * row posts an AnchorFollowEvent on the RxBus. While attached to a window, each row listens for
 * those events, so every row for the same user_id shows the new state; the subscription is made in
 * onAttachedToWindow and released in onDetachedFromWindow.
 */
package com.tencent.dreamreader.components.FollowCollect.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowHelper
import com.tencent.dreamreader.common.View.listen.anchor.BaseListenButton
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.FollowCollect.data.ColumnData
import com.tencent.dreamreader.extension.runAfterLogin
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.log.LogUploader
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import com.tencent.renews.network.util.NetworkUtils2 as NetworkUtils

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class DolAccountListItemView : RelativeLayout, View.OnClickListener {
    private var columnData: ColumnData? = null
    private var subscription: Subscription? = null
    /**
     * Channel id from the last setData, sent with the click report in onClick.
     */
    private var channelId: String = ""

    /**
     * Log tag passed to LogUploader when a follow request fails.
     */
    private val tag = "DolAccountListItemView"

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.h4, this, true)
        initViews()
    }

    private fun initViews() {
        val portrait = findViewById<RoundedAsyncImageView>(R.id.column_list_item_portrait)
        portrait.setThrottledClickListener(this)
        findViewById<TextView>(R.id.column_list_item_name).setThrottledClickListener(this)
        findViewById<TextView>(R.id.column_list_item_des).setThrottledClickListener(this)
    }

    /**
     * Every field and the follow listener are rebound on each call; the listener captures this
     * call's data, so a tap acts on the account bound last.
     */
    fun setData(data: ColumnData?, chlId: String) {
        columnData = data
        channelId = chlId
        findViewById<RoundedAsyncImageView>(R.id.column_list_item_portrait).apply {
            setUrl(data?.user_icon, ImageType.LIST_IMAGE, R.drawable.du)
        }
        findViewById<TextView>(R.id.column_list_item_name).apply {
            text = data?.user_name
        }
        findViewById<TextView>(R.id.column_list_item_des).apply {
            text = data?.show_text
        }
        setFollowState(data?.relation_status)
        findViewById<BaseListenButton>(R.id.column_list_item_follow).setOnClickListener {
            runAfterLogin {
                followChannel(data)
            }
            // The follow-click report is built after runAfterLogin returns, whatever the outcome
            // of the follow request.
            BossReportBuilder("dop_follow_action")
                    .withChannelId(chlId)
                    .withUserId(columnData?.user_id)
                    .put2("usertype", data?.user_type ?: "")
                    .withFromPage("channelSubPage")
                    .withSubType("followIconClick")
                    .send()
        }
    }

    override fun onClick(v: View?) {
        // A row without bound data ignores taps. A row whose user_id is null also stops at the
        // elvis return below, before both the report and the home page open.
        if (columnData == null) return
        BossReportBuilder("dop_anchor_click")
                .withChannelId(channelId)
                .withUserId(columnData?.user_id ?: return)
                .put2("usertype", columnData?.user_type)
                .withFromPage("channelSubPage")
                .withSubType("anchorIconClick")
                .send()
        CpHomePageActivity.open(context,
                columnData?.user_id ?: "",
                columnData?.user_name ?: "",
                columnData?.user_icon ?: "",
                columnData?.relation_status ?: "0"
        )
    }

    /**
     * Maps the status text to a button look: "1" shows followed and "2" shows mutual follow. Null,
     * or text that fails toInt such as "abc", falls back to 0 and shows follow. Any other number,
     * for example 3, leaves the button as it was.
     */
    private fun setFollowState(closeState: String?) {
        val state: Int = try {
            closeState?.toInt() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }

        when (state) {
            0 -> findViewById<BaseListenButton>(R.id.column_list_item_follow).showFollow()

            1 -> findViewById<BaseListenButton>(R.id.column_list_item_follow).showFollowed()
            2 -> findViewById<BaseListenButton>(R.id.column_list_item_follow).showMutualFollow()
        }
    }

    private fun followChannel(data: ColumnData?) {
        if (!NetworkUtils.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
            return
        }
        // The request goes the opposite way to the current state, so an account whose isFollow()
        // is true is unfollowed; without data, follow is false and the uid is empty.
        val follow = if (data != null) !data.isFollow() else false
        val uid = data?.user_id ?: ""
        AnchorFollowHelper.requestListen(follow, uid) { model ->
            if (model == null || model.errno != 0) {
                TipsToast.getInstance().showTipsIfEnabled("关注失败")
                LogUploader.logError(tag, model?.errmsg ?: "关注接口返回null")
            } else {
                runOnWorker {
                    setFollowState(model.data?.relation_status)
                }
                // The posted event lets the data manager patch its cached list and lets other
                // attached rows with the same user_id refresh; relation_status on the bound data
                // is set to "1" or "0" to match.
                if (follow) {
                    RxBus.getDefault().post(AnchorFollowEvent(data?.user_id ?: "", 1, false))
                    data?.relation_status = 1.toString()
                } else {
                    RxBus.getDefault().post(AnchorFollowEvent(data?.user_id ?: "", 0, false))
                    data?.relation_status = 0.toString()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Because the row subscribes only while attached, detached rows are not updated; the
        // handler compares the event's userId with the bound user_id, or with an empty string when
        // none is bound.
        subscription = RxBus.getDefault().toObservable(AnchorFollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it != null && it.userId == columnData?.user_id ?: "") {
                        setFollowState(it.relationStatus.toString())
                    }
                }
    }

    override fun onDetachedFromWindow() {
        // Unsubscribing stops the bus from holding and updating this view after it leaves the
        // window; the null and isUnsubscribed checks make repeated detaches harmless.
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription!!.unsubscribe()
        }
        super.onDetachedFromWindow()
    }
}
