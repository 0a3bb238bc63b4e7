/*
 * Returns an rx Observable of SearchDataEvent items, obtained from the owner's event bus by asking
 * it for that event class.
 */
package com.tencent.dreamreader.components.Search.ViewModule

import com.tencent.dreamreader.components.Search.event.SearchDataEvent
import rx.Observable

class SearchContentManagerSearchDataObservable(private val owner: SearchContentManager) : Function0<Observable<SearchDataEvent>> {
    override fun invoke(): Observable<SearchDataEvent> {
        return owner.provideEventSource().eventBus().observe<SearchDataEvent>(SearchDataEvent::class.java)
    }
}
