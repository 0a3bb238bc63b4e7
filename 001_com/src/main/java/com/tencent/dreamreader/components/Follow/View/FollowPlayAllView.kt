/*
 * Inflates the follow play-all layout, configures and loads its status view, and subscribes to
 * PlaySource events on the RxBus. Each such event is delivered on the main thread and makes the
 * status view refresh its state. The subscription stays active until unsubscribePlayState is
 * called.
 */
package com.tencent.dreamreader.components.Follow.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.player.PlaySource as PlayStateEvent
import com.tencent.news.event.bus.RxBus
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class FollowPlayAllView @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyleAttr:Int = 0): FrameLayout(context, attrs, defStyleAttr) {
    var playStateSub: Subscription?=null
    init {
        LayoutInflater.from(context).inflate(R.layout.view_follow_play_all, this, true)
        findViewById<FollowPlayAllStatusView>(ResourceIds.id.follow_play_all_status).setData("dr_fenlei", "tab_explorer")
        findViewById<FollowPlayAllStatusView>(ResourceIds.id.follow_play_all_status).load()

        playStateSub = RxBus.getDefault().toObservable(PlayStateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Action1<PlayStateEvent> {
                            // The event's contents are ignored; any PlaySource event triggers a
                            // refresh.
                            override fun call(t: PlayStateEvent?) {
                                findViewById<FollowPlayAllStatusView>(ResourceIds.id.follow_play_all_status).refreshState()
                            }
                        })
    }

    fun unsubscribePlayState() {
        // Does nothing when there is no subscription or it is already unsubscribed, so calling it
        // more than once is harmless.
        if ( playStateSub != null && ! playStateSub!!.isUnsubscribed) {
            playStateSub?.unsubscribe()
        }
    }
}
