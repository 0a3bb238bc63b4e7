/*
 * Rx action that casts each event to ReservedEventC and discards it; a non-null event of another
 * type throws ClassCastException.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event.ReservedEventC
import rx.functions.Action1

internal object IgnoreEventSubscriberC : Action1<Any?> {
    override fun call(t: Any?) {
        onEvent(t as ReservedEventC?)
    }

    fun onEvent(unused: ReservedEventC?) { }
}
