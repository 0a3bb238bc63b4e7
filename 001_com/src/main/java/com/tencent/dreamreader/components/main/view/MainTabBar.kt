/*
 * Shows IChannelModel items in the main tab bar. The text size comes from a dimension resource and
 * the ids come from channelKey. A null model or channel name gives an empty tab name.
 */
package com.tencent.dreamreader.components.main.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.news.recyclepager.protocol.IChannelModel
import com.tencent.news.utils.view.DimenUtils

class MainTabBar(context: Context, attrs: AttributeSet): AbsCommonTabBar<IChannelModel>(context,attrs){

    override fun getTextSize(): Float {
        return DimenUtils.resToPixelSize(R.dimen.ae).toFloat()
    }


    override fun getChannelName(data: IChannelModel?): String {
        // The name passes through ellipsize with a limit of 5, and a null result falls back to "".
        return ellipsize(data?.channelName ?: "", 5) ?: ""
    }

    override fun getChannelId(data: IChannelModel?): String? {
        return data?.channelKey
    }

}
