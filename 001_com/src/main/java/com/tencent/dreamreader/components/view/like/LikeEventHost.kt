/*
 * Connects a LikeEventHost to the bus of VoiceLikeEvent objects, so each event becomes an
 * updateLikeState call on the main thread. The host keeps the resulting subscription in
 * likeEventSub. With bindLikeEvents the subscription ends when the activity is destroyed, while
 * subscribeLikeEvents has no lifecycle and needs unsubscribeLikeEvents to stop it.
 */
package com.tencent.dreamreader.components.view.like

import android.content.Context
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.news.event.bus.RxBus
import com.tencent.news.recyclepager.BasePageFragment
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.LifecycleTransformer
import com.trello.rxlifecycle.android.ActivityEvent
import com.trello.rxlifecycle.android.FragmentEvent
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

interface LikeEventHost {
    var likeEventSub: Subscription?
    fun updateLikeState(voiceId: String, like: Boolean)

    class LikeEventHelper {
        companion object {
            fun bindLikeEvents(host: LikeEventHost, context: Context) {
                // Only a BaseActivity is accepted (a fragment is never a Context). Any other context
                // throws.
                if (context !is LifecycleProvider<*>) {
                    throw RuntimeException("Provided context must be a LifecycleProvider")
                }

                val rxBus = RxBus.getDefault()
                // bindUntilEvent completes the stream at DESTROY, so a button inside the activity
                // stops receiving events along with it.
                val lifecycle: LifecycleTransformer<VoiceLikeEvent> = when (context) {
                    is BaseActivity -> context.bindUntilEvent(ActivityEvent.DESTROY)
                    else -> throw RuntimeException("LifecycleProvider must be either BaseActivity or BaseLifecycleFragment.")
                }

                // Any earlier value of likeEventSub is overwritten without being unsubscribed.
                host.likeEventSub = rxBus.toObservable(VoiceLikeEvent::class.java)
                        .compose(lifecycle)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { host.updateLikeState(it.voiceId, it.isLike) }
            }

            fun subscribeLikeEvents(host: LikeEventHost) {
                host.likeEventSub = RxBus.getDefault().toObservable(VoiceLikeEvent::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { host.updateLikeState(it.voiceId, it.isLike) }
            }

            fun unsubscribeLikeEvents(host: LikeEventHost) {
                // A null or already ended subscription is left alone, so calling this twice does
                // nothing more.
                host.likeEventSub?.run {
                    if (!isUnsubscribed) {
                        unsubscribe()
                    }
                }
            }
        }
    }
}
