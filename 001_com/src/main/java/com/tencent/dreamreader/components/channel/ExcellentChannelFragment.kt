/*
 * Builds an ExcellentFragment set up for one channel on the excellent tab. newInstance first asks
 * GlobalVoiceSourceManager for the channel's data manager, using a bundle keyed by tab id, channel
 * id and cache id. It then returns a new ExcellentFragment whose arguments carry the ChannelItem
 * and the tab settings.
 */
package com.tencent.dreamreader.components.channel

import android.os.Bundle
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager
import com.tencent.dreamreader.components.Excellent.ExcellentFragment
import com.tencent.dreamreader.pojo.ChannelItem

class ExcellentChannelFragment : ExcellentFragment() {

    companion object {
        fun newInstance(channelId: String, channelName: String): ExcellentFragment {
            val channelItem = ChannelItem(channelId, channelName, "")

            val data = Bundle()
            data.putString("tab_id", "tab_excellent")
            data.putString("key_channel_id", channelId)
            // The cache id joins the tab id and the channel id, so channel "7" gives
            // "tab_excellent7".
            data.putString("key_cache_id", "tab_excellent" + channelId)
            GlobalVoiceSourceManager.instanceHolder.getChannelDataManager(data)

            val fragment = ExcellentFragment()
            val dataBundle = Bundle()
            dataBundle.putSerializable(ExcellentFragment.channelItemKey, channelItem)
            dataBundle.putString(ExcellentFragment.tabIdKey, "tab_excellent")
            dataBundle.putString(ExcellentFragment.fromPageKey, "tab_excellent")
            dataBundle.putBoolean(ExcellentFragment.isFromTitleKey, false)
            fragment.arguments = dataBundle
            return fragment
        }
    }
}
