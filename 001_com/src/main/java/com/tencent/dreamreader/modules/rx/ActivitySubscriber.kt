package com.tencent.dreamreader.modules.rx

import android.app.Activity
import rx.Subscriber
import java.lang.ref.WeakReference

/**
 * Hands each event to onEvent on the activity's main thread while the activity lives, and ends
 * the subscription once the activity is gone or finishing.
 */
abstract class ActivitySubscriber<T>(activity: Activity) : Subscriber<T>() {
    private val activityRef = WeakReference(activity)

    abstract fun onEvent(event: T?)

    override fun onNext(event: T) {
        val activity = activityRef.get()
        if (activity == null || activity.isFinishing) {
            unsubscribe()
            return
        }
        activity.runOnUiThread { onEvent(event) }
    }

    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
