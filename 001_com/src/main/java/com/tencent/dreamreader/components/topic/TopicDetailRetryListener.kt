/*
 * Click handler that passes a RetryLoadingAction for the given TopicDetailActivity to
 * runIfNetworkAvailable.
 */
package com.tencent.dreamreader.components.topic

import android.view.View
import com.tencent.dreamreader.extension.runIfNetworkAvailable

class TopicDetailRetryListener(private val activity: TopicDetailActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        runIfNetworkAvailable(RetryLoadingAction(activity))
    }
}
