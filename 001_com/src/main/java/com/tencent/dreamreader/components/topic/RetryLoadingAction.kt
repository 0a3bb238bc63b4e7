package com.tencent.dreamreader.components.topic

/**
 * Reloads the topic page: shows the loading state and asks the provider for the audio data again.
 */
class RetryLoadingAction(private val activity: TopicDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.initData()
    }
}
