package com.tencent.dreamreader.modules.rx

import android.app.Activity
import rx.Subscriber
import java.lang.ref.WeakReference

/**
 * An event subscriber bound to an activity: events reach onEvent only while the activity is
 * alive; the first event after it finishes or is destroyed ends the subscription instead. The
 * activity is held weakly, so a bus does not keep it.
 */
abstract class ActivitySubscriber<T>(activity: Activity) : Subscriber<T>() {

    private val activityRef = WeakReference(activity)

    abstract fun onEvent(event: T?)

    override fun onNext(t: T?) {
        val activity = activityRef.get()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            unsubscribe()
            return
        }
        onEvent(t)
    }

    override fun onError(e: Throwable?) {
        e?.printStackTrace()
    }

    override fun onCompleted() {
    }
}
