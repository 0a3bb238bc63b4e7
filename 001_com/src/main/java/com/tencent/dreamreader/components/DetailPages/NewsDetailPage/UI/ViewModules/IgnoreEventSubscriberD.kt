/*
 * Rx action that casts each event to ReservedEventD and ignores it; a non-null event of any other
 * type throws ClassCastException.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event.ReservedEventD
import rx.functions.Action1

internal object IgnoreEventSubscriberD : Action1<Any?> {
    override fun call(t: Any?) {
        onEvent(t as ReservedEventD?)
    }

    fun onEvent(unused: ReservedEventD?) { }
}
