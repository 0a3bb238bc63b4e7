/*
 * Rx action that casts each event to ReservedEventB and drops it; any other non-null type throws
 * ClassCastException.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event.ReservedEventB
import rx.functions.Action1

internal object IgnoreEventSubscriberB : Action1<Any?> {
    override fun call(t: Any?) {
        onEvent(t as ReservedEventB?)
    }

    fun onEvent(unused: ReservedEventB?) { }
}
