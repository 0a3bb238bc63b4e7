/*
 * Reads tab parameters from a Bundle on top of BasePageParams and derives a combined tab key.
 */
package com.tencent.dreamreader.components.ChannelPage.DataModule

import android.os.Bundle
import com.tencent.dreamreader.components.BaseDataModule.BasePageParams

class ChannelTabDataModule(bundle: Bundle) : BasePageParams(bundle) {
    var tabId = ""
        private set
    var tabKey: String
        private set

    init {
        if (bundle.containsKey("tab_id"))
            tabId = bundle.getString("tab_id", "")
        // Joins the tab and channel with an underscore: tab "a" and channel "b" give "a_b", and a
        // missing tab gives "_b".
        tabKey = "${tabId}_${channelId}"
    }
}
