/*
 * Binds a ChannelItem to one row of a channel list and styles the row by whether that channel is
 * the one now playing in the explorer tab. setData works out a single playing-channel flag from
 * RandomListenManager's current tab name and channel id. It passes that flag to the title,
 * play-icon, listen-count and background setters so all four agree. RedDotManager separately
 * decides whether the new-channel badge shows. The row reads the managers' state only when setData
 * runs, so it changes only on the next bind.
 */
package com.tencent.dreamreader.components.Explorer.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.ListItem.DataSetter as ListItemBindable
import com.tencent.dreamreader.components.RandomListen.RandomListenManager
import com.tencent.dreamreader.components.home.find.reddot.RedDotManager
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.pojo.ChannelItem
import com.tencent.news.utils.text.StringUtil
import com.airbnb.lottie.ext.setColors

class ExplorerListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int =0): FrameLayout(context, attrs, defStyleAttr), ListItemBindable<ChannelItem> {

    private var currentItem: ChannelItem? = null

    init {
        initView()
    }

    /**
     * Runs once from init, before any setData. It inflates the row layout attached to this
     * FrameLayout and gives the play icon a key-to-color map through setColors.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.explorer_list_item_view_layout, this, true)
        val colors = HashMap<String, String>()
        colors["htsound01"] = "FFF3F5F7"
        findViewById<LottieAnimationView>(AppIds.Ids.play_icon).setColors(colors)
    }

    override fun setData(item: ChannelItem) {
        currentItem = item
        // Computed once and shared by every setter below, so the text colors, play icon and
        // background never disagree within one bind.
        var isPlayingChannel = isPlayingChannel(item)
        setChannelText(item.name, isPlayingChannel)
        setPlayBtn(isPlayingChannel)
        setListenText(item.listen_num, isPlayingChannel)
        setBg(isPlayingChannel)
        setIsNewChannel(item)
    }

    private fun setIsNewChannel(item: ChannelItem) {
        val isNewChannel = RedDotManager.getInstance().hasRedDot(item.chid)
        findViewById<RoundedAsyncImageView>(AppIds.Ids.channel_new_tips).visibility = if (isNewChannel) View.VISIBLE else View.GONE
        // The badge image is set on every bind, even when the badge is hidden.
        findViewById<RoundedAsyncImageView>(AppIds.Ids.channel_new_tips).hierarchy.setImage(resources.getDrawable(R.drawable.channel_new_icon), 1f, true)
    }

    private fun isPlayingChannel(item: ChannelItem): Boolean {
        // Both checks must hold. For example, if currentChid equals item.chid but currentTabName
        // is not "tab_explorer", the result is false and the row is drawn as not playing.
        val isExplorerTab = RandomListenManager.instance.currentTabName == "tab_explorer"
        val isSameChannel = RandomListenManager.instance.currentChid == item.chid
        return isExplorerTab && isSameChannel
    }

    private fun setChannelText(text: String, isPlayingChannel: Boolean) {
        // An empty name leaves whatever text the TextView already shows; only the color is
        // updated.
        if (text.isNotEmpty()) {
            findViewById<TextView>(AppIds.Ids.channel_text).text = text
        }
        findViewById<TextView>(AppIds.Ids.channel_text).setTextColor(resources.getColor(if (isPlayingChannel) R.color.white else R.color.color_222222))
    }

    private fun setPlayBtn(isPlayingChannel: Boolean) {
        val isPlaying = RandomListenManager.instance.isPlaying
        // The icon shows and animates only when this row is the playing channel and playback is
        // active, so a selected but paused channel hides it.
        if (isPlayingChannel && isPlaying) {
            findViewById<LottieAnimationView>(AppIds.Ids.play_icon).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(AppIds.Ids.play_icon).playAnimation()
        } else {
            findViewById<LottieAnimationView>(AppIds.Ids.play_icon).visibility = View.GONE
            findViewById<LottieAnimationView>(AppIds.Ids.play_icon).pauseAnimation()
        }
    }

    private fun setListenText(listen_num: String, isPlayingChannel: Boolean) {
        // A count that parses above zero is shown formatted with a suffix; a count of zero or less
        // shows the fixed prompt instead.
        if (StringUtil.parseInt(listen_num) > 0) {
            findViewById<TextView>(AppIds.Ids.listen_tips).text = "${StringUtil.formatCount(listen_num)} 人收听"
        } else {
            findViewById<TextView>(AppIds.Ids.listen_tips).text = "来听听吧"
        }
        findViewById<TextView>(AppIds.Ids.listen_tips).setTextColor(resources.getColor(if (isPlayingChannel) R.color.white else R.color.color_B3222222))
    }

    private fun setBg(isPlayingChannel: Boolean) {
        // Blue rounded background for the playing channel, white for every other row.
        findViewById<RelativeLayout>(AppIds.Ids.container).setBackgroundResource(if (isPlayingChannel) R.drawable.bg_blue_rounded_corner_rect else R.drawable.bg_white_round_corner_rect)
    }
}
