package com.tencent.dreamreader.framework.fragment.mainchannel

import android.os.Bundle
import android.view.View
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager
import com.tencent.dreamreader.components.Excellent.ExcellentFragment
import com.tencent.dreamreader.components.FloatList.FloatListHelper
import com.tencent.dreamreader.pojo.ChannelItem

/**
 * The home's channel page (ExcellentFragment) for one channel and tab, as the channel detail screen holds it.
 */
class MainChannelFragment : ExcellentFragment() {
    private var floatList: FloatListHelper? = null

    fun setFloatList(floatList: FloatListHelper) {
        this.floatList = floatList
    }

    fun getRootView(): View? = mRootView

    companion object {
        fun newInstance(channelItem: ChannelItem, tabId: String?): MainChannelFragment {
            // As ExcellentChannelFragment.newInstance: the channel's data manager is registered under tab id + channel id.
            val data = Bundle()
            data.putString("tab_id", tabId)
            data.putString("key_channel_id", channelItem.chid)
            data.putString("key_cache_id", tabId + channelItem.chid)
            GlobalVoiceSourceManager.instanceHolder.getChannelDataManager(data)

            val fragment = MainChannelFragment()
            val arguments = Bundle()
            arguments.putSerializable(ExcellentFragment.channelItemKey, channelItem)
            arguments.putString(ExcellentFragment.tabIdKey, tabId)
            arguments.putString(ExcellentFragment.fromPageKey, tabId)
            fragment.arguments = arguments
            return fragment
        }
    }
}
