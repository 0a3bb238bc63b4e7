package com.tencent.dreamreader.components.usercenter

import android.view.View
import com.tencent.dreamreader.components.usercenter.interest.InterestChannelManager
import com.tencent.dreamreader.components.usercenter.interest.event.InterestLikeEvent
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import kotlinx.android.synthetic.main.activity_interest.loadingErrArea
import rx.functions.Action1

/** The title bar's back button closes the page. */
class LeftClickListener(private val activity: InterestActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.finish()
}

/** Tapping the error view loads the channels again. */
class RetryListener(private val activity: InterestActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.loadingErrArea.showLoading()
        InterestChannelManager.refresh()
    }
}

/** A tap likes or unlikes the channel; the page saves on pause. */
class ItemClickListener(private val activity: InterestActivity) : RecyclerViewEx.OnItemClickListener {
    override fun onItemClick(view: View?, position: Int) {
        val adapter = activity.adapter ?: return
        val item = adapter.getItem2(position) ?: return
        item.like = if (item.isLike()) 0 else 1
        adapter.notifyItemChanged(position)
        activity.setDirty(true)
    }
}

/** Shows the loaded channels, or the error view with retry when there are none. */
class LikeChannelsSubscriber(private val activity: InterestActivity, private val page: InterestActivity) :
        Action1<InterestLikeEvent> {
    override fun call(event: InterestLikeEvent) {
        val result = event.result
        if (result != null && result.valid()) activity.setupChannelList(result.data) else page.reload()
    }
}
