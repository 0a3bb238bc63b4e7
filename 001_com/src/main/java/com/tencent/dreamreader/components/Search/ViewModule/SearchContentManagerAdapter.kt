/*
 * Creates a new FindListAdapter on the context of the owning SearchContentManager's container each
 * time it is invoked.
 */
package com.tencent.dreamreader.components.Search.ViewModule

import com.tencent.dreamreader.components.home.find.FindListAdapter

class SearchContentManagerAdapter(private val owner: SearchContentManager) : Function0<FindListAdapter> {
    override fun invoke(): FindListAdapter {
        return FindListAdapter(owner.provideContainer().getContext())
    }
}
