package com.tencent.dreamreader.components.ChannelPage.UI.ViewModule

import android.content.Context
import android.view.ViewGroup
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent

/**
 * The screen a channel's list is shown on, as ChannelContentManager and its adapter see it.
 */
interface ChannelView {
    val pageId: String
    val isSwipeEnabled: Boolean
    fun getContext(): Context
    fun getLifecycleProvider(): LifecycleProvider<ActivityEvent>?
    fun getRootView(): ViewGroup
    fun getChannelId(): String
    fun getFromPage(): String
}
