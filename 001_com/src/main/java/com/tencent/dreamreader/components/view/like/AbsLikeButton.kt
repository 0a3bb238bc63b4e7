/*
 * Shows and toggles a like state for an Item, with subclasses supplying the views and resource ids
 * through LikeViewProvider. The constructor subscribes the button to VoiceLikeEvent through
 * LikeEventHost, and setData must then attach the item before clicks or drawing take effect. A
 * click posts an optimistic event, each subscribed button showing that voice updates in
 * updateLikeState, and refreshView redraws from the item's like flag.
 */
package com.tencent.dreamreader.components.view.like

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.thumb.VoiceLikeHelper
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.extension.runAfterLogin
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.pojo.Item
import rx.Subscription

/**
 * 说明：点赞按钮抽象基类，支持全局状态同步
 */
abstract class AbsLikeButton @JvmOverloads
constructor(context: Context, attrs:
AttributeSet? = null, defStyleAttr: Int = 0)
 : FrameLayout(context, attrs, defStyleAttr),LikeViewProvider, LikeEventHost{
    private val pendingReviewTip:String
    override var likeEventSub: Subscription? = null
    private var item: Item? = null
    private var channelId: String = ""
    private var zanClickListener:OnClickListener? = null

    init {
        pendingReviewTip = "作品上线后才能点赞哦~\n还请耐心等待审核通过"
        initLifecycle(context)
    }

    fun initLifecycle(context: Context) {
        LikeEventHost.LikeEventHelper.bindLikeEvents(this, context)
    }


    // Each call replaces the click listener, so clicks always act on the latest item passed in.
    fun setData(item: Item, channelId: String) {
        this.item = item
        this.channelId = channelId
        item.getFirstVoiceInfo()?.run {
            setThisObjectLike()
        }

        setThrottledClickListener(OnClickListener {
            doZan(item, channelId)
        })
        refreshView()
    }

    // Does nothing before setData. Items that are not online get the disabled look and the fixed
    // label, whatever their like flag.
    private fun refreshView() {
        item?.let {
            if (isOnlineItem(it)) {
                getTextView()?.text = it.likeNumText
                 if (it.isLike) {
                    applyResources(getCheckedResourceId(), getCheckedTextColorId())
                } else {
                    applyResources(getUncheckedResourceId(), getUncheckedTextColorId())
                }
            } else {
                applyResources(getDisabledResourceId(), getDisabledTextColorId())
                getTextView()?.text = "赞"
            }
        }
    }


    // Items that are not online only show the review tip. Otherwise the new state is posted before
    // the request, so the UI flips at once; the lambda passed to toggleLike posts the opposite
    // state, which restores the button when VoiceLikeHelper calls it.
    private fun doZan(item: Item, channelId: String) {
        if (!isOnlineItem(item)) {
            TipsToast.getInstance().showTipsIfEnabled(pendingReviewTip)
            return
        }

        runAfterLogin {
            val pendingLikeState = !item.isLike
            VoiceLikeEvent(item.firstVoiceId, pendingLikeState).register()

            VoiceLikeHelper.toggleLike(
                    item.firstVoiceId, item, channelId, pendingLikeState) {
                VoiceLikeEvent(item.firstVoiceId, !pendingLikeState).register()
            }

            // Fires only for online items after login.
            zanClickListener?.onClick(this)
        }
    }

    // Events for voices that are not in this item are ignored.
    open override fun updateLikeState(voiceId: String, like: Boolean) {
        item?.getVoiceInfoById(voiceId)?.let {
            it.setLike(like, true)
            refreshView()
        }
    }

    // An id of 0 hides the matching view; any other id shows the view and applies the resource.
    // Visibility is written only when it changes.
    private fun applyResources(imageResId: Int, textColorId: Int) {
        if (imageResId == 0) {
            getImageView()?.let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
        } else {
            getImageView()?.let {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            getImageView()?.setImageResource(imageResId)
        }

        if (textColorId == 0) {
            getTextView()?.let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
        } else {
            getTextView()?.let {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            getTextView()?.setTextColor(rootView.resources.getColor(textColorId))
        }
    }

    // An item with no first voice info counts as not online.
    private fun isOnlineItem(item: Item): Boolean {
        return item.getFirstVoiceInfo()?.isOnline() ?: false
    }

    fun setOnZanClickListener(listener: OnClickListener) {
        this.zanClickListener = listener
    }
}
