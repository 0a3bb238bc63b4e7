/*
 * Supplies a FindAdapter built from the owner's view, as a function object; each invocation
 * creates a new adapter instance.
 */
package com.tencent.dreamreader.components.ChannelPage.UI.ViewModule

import com.tencent.dreamreader.components.home.find.FindAdapter

internal class ChannelAdapterInitializer(val owner: ChannelContentManager) : () -> FindAdapter {
    override fun invoke(): FindAdapter {
        return when (owner.view.pageId) {
            "tab_excellent" -> FindAdapter(owner.view)
            else -> FindAdapter(owner.view)
        }
    }

}
