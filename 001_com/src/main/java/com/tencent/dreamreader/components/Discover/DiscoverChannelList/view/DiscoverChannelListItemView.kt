/*
 * Binds one audio Item into an inflated list row: title, thumbnail, the first voice author's icon
 * and name, a corner mark, and a title color that follows playback state. The type of the host
 * RecyclerView's adapter decides the page key. That key picks both the click behavior and the
 * player whose key colors the title. On the channel-list page a thumbnail tap plays the item and a
 * title tap opens the audio list. On the activities page both taps send a listen-action report and
 * then open the audio list. Without a recyclerView the row falls back to the activities branch,
 * and its click handlers find no adapter and do nothing.
 */
package com.tencent.dreamreader.components.Discover.DiscoverChannelList.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.AudioListPage.AudioListActivity
import com.tencent.dreamreader.components.AudioListPage.model.AudioListArgs
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.Discover.DiscoverChannelList.adapter.DiscoverChannelListAdapter
import com.tencent.dreamreader.components.Discover.adapter.DiscoverActivitiesAdapter
import com.tencent.dreamreader.components.Discover.data.DiscoverAudioData
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.player.PlayerHelper
import com.tencent.dreamreader.player.GlobalPlayManager as PlayerManager
import com.tencent.dreamreader.player.controller.PlayerHost
import com.tencent.dreamreader.pojo.ChannelItem
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.utils.text.StringUtil
import com.tencent.news.pullrefreshrecyclerview.util.CollectionUtils

/**
 * 频道列表item view
 */
class DiscoverChannelListItemView @JvmOverloads constructor(context: Context, atts: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, atts, defStyle) {

    /**
     * Host list whose adapter type sets the page key and supplies the player and audio data; only
     * the two-argument constructor sets it.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Player taken from the adapter during setData; updateTitleColor compares its tab id with
     * tabId to choose the player key.
     */
    private var audioPlayer: PlayerHost<*>? = null

    private var currentItem: Item? = null

    /**
     * tabId and columnId keep the values from the last setData and are used to build the player
     * key for the title color.
     */
    private var tabId: String = ""

    private var columnId: String = ""

    /**
     * Page key passed to AudioListArgs and AudioListActivity on both pages, whichever adapter
     * hosts the row.
     */
    private val fromPageKey: String = "activitiesPage"

   /**
    * Delegates to the primary constructor with no attributes, so init has already inflated the
    * layout before recyclerView is stored.
    */
   constructor(context: Context, recyclerView: RecyclerView):this(context, null, 0) {
      this.recyclerView = recyclerView
   }

    /**
     * Inflates the row layout into this FrameLayout; every findViewById below depends on it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_explorer_recyclerview_item_pic, this, true)
    }

    /**
     * A null item only updates tabId and columnId, leaving the previous views and listeners as
     * they were.
     */
    fun setData(item: Item?, tabId: String, columnId: String) {
        this.tabId = tabId
        this.columnId = columnId
        item?.let {
            currentItem = it
            findViewById<TextView>(AppIds.ViewIds.tvNewsTitle).text = item.title
            findViewById<RoundedAsyncImageView>(AppIds.ViewIds.ivPic).setUrl(item.shortcut, ImageType.SMALL_IMAGE, R.drawable.list_image_load_default_white_bg)
            // Resets the author icon, name and click listener first, so a recycled row never keeps
            // a previous item's author when the new item has none.
            findViewById<RoundedAsyncImageView>(AppIds.ViewIds.ivUserIconLittle).setUrl(null, ImageType.SMALL_IMAGE, R.drawable.uc_login_default_icon)
            findViewById<TextView>(AppIds.ViewIds.tvUserNameLittle).text = ""
            findViewById<LinearLayout>(AppIds.ViewIds.llUserInfo).setOnClickListener(null)
            // Only the first voiceinfo entry is shown; the author click is attached only when that
            // entry has a non-empty user_id.
            if (!CollectionUtils.isEmpty(item.voiceinfo)){
                findViewById<RoundedAsyncImageView>(AppIds.ViewIds.ivUserIconLittle).setUrl(item.voiceinfo?.get(0)?.user_icon, ImageType.SMALL_IMAGE, R.drawable.uc_login_default_icon)
                findViewById<TextView>(AppIds.ViewIds.tvUserNameLittle).text = item.voiceinfo?.get(0)?.user_name
                if (!StringUtil.isEmpty(item.voiceinfo?.get(0)?.user_id)) {
                    findViewById<LinearLayout>(AppIds.ViewIds.llUserInfo).setOnClickListener {
                        //event dop_anchor_click
                        BossReportBuilder("dop_anchor_click").put2("columnId", item.show_channel).put2("contextType", "relateRadio").put2("fromPage", getFromPage()).send()
                        // Runs after the anchor-click report is sent; relation_status falls back
                        // to "0" when the first voice info has none.
                        item.voiceinfo?.get(0)?.user_id?.let { uid ->
                            val user_name = item.voiceinfo?.get(0)?.user_name
                            val user_icon = item.voiceinfo?.get(0)?.user_icon
                            val relation_status = item.getFirstVoiceInfo()?.relation_status ?: "0"
                            CpHomePageActivity.open(context, uid, user_name, user_icon, relation_status)
                        }
                    }
                }
            }
            if (!item.corner_mark.isNullOrEmpty()) {
                // The corner mark is shown and loaded when present and hidden otherwise;
                // visibility is written only when it differs from the current value.
                if (findViewById<RoundedAsyncImageView>(AppIds.ViewIds.cornerMarkView).visibility != View.VISIBLE) {
                    findViewById<RoundedAsyncImageView>(AppIds.ViewIds.cornerMarkView).visibility = View.VISIBLE
                }
                findViewById<RoundedAsyncImageView>(AppIds.ViewIds.cornerMarkView).setUrl(item.corner_mark, ImageType.LIST_IMAGE, R.drawable.list_image_load_default_bg)
            } else {
                if (findViewById<RoundedAsyncImageView>(AppIds.ViewIds.cornerMarkView).visibility != View.GONE) {
                    findViewById<RoundedAsyncImageView>(AppIds.ViewIds.cornerMarkView).visibility = View.GONE
                }
            }

            // Runs before audioPlayer is reassigned below, so the color uses the player stored by
            // this row's previous bind (null on the first bind).
            updateTitleColor(item)

            // The page comes from the adapter type; any other adapter, or no recyclerView, takes
            // the activities branch.
            when(getFromPage()) {
                "discover_channel_list" -> {
                    audioPlayer = (recyclerView?.adapter as? DiscoverChannelListAdapter)?.getPlayer()
                    findViewById<TextView>(AppIds.ViewIds.verifyState).text = ""
                    // Each listener looks up the adapter again at tap time instead of capturing
                    // one, and does nothing if the cast fails.
                    findViewById<RoundedAsyncImageView>(AppIds.ViewIds.ivPic).setOnClickListener {
                        val adapter = recyclerView?.adapter as? DiscoverChannelListAdapter
                        adapter?.let {
                            PlayerManager.instance().play(item, it.getPlayer(), it, AudioListArgs(it.getAudioData(), fromPageKey))
                        }

                    }

                    findViewById<TextView>(AppIds.ViewIds.tvNewsTitle).setOnClickListener {
                        val adapter = recyclerView?.adapter as? DiscoverChannelListAdapter
                        adapter?.let {
                            AudioListActivity.launch(context, it.getAudioData(), item, ChannelItem(item.show_channel, item.colume_name), fromPageKey)
                        }

                    }
                }
                "activitiesPage" -> {
                    val adapter = recyclerView?.adapter as? DiscoverActivitiesAdapter
                    audioPlayer = adapter?.getPlayer()
                    // The review label shows unless the first voice info reports online; an empty
                    // or null voiceinfo also shows it.
                    if (item.voiceinfo?.firstOrNull()?.isOnline() == true) {
                        findViewById<TextView>(AppIds.ViewIds.verifyState).text = ""
                    } else {
                        findViewById<TextView>(AppIds.ViewIds.verifyState).text = "审核中"
                    }
                    findViewById<RoundedAsyncImageView>(AppIds.ViewIds.ivPic).setOnClickListener {
                        val adapter = recyclerView?.adapter as? DiscoverActivitiesAdapter
                        adapter?.let {
                            // The sub type tells a thumbnail tap from a title tap; both then open
                            // the same audio list.
                            reportListenAction("audioPicClick")
                            openAudioList(it.getAudioData(), it.getPlayer(), item)
                        }

                    }

                    findViewById<TextView>(AppIds.ViewIds.tvNewsTitle).setOnClickListener {
                        val adapter = recyclerView?.adapter as? DiscoverActivitiesAdapter
                        adapter?.let {
                            reportListenAction("audioTitleClick")
                            openAudioList(it.getAudioData(), it.getPlayer(), item)
                        }


                    }
                }
            }
        }
    }

    /**
     * Sends a listen-action report tagged with the current page key and the given sub type.
     */
    private fun reportListenAction(action: String) {
        BossReportBuilder("dop_listen_action").withFromPage(getFromPage()).withSubType(action).send()
    }

    /**
     * When the player host is itself a DiscoverAudioData, its showChannel is set to the item's
     * channel before the activity launches.
     */
    private fun openAudioList(audioData: DiscoverAudioData, playerHost: PlayerHost<*>?, item: Item) {
        (playerHost as? DiscoverAudioData)?.let {
            it.showChannel = item.show_channel
        }
        AudioListActivity.launch(context, audioData, item, ChannelItem(item.show_channel, item.colume_name), fromPageKey)
    }

    /**
     * Maps the adapter type to a page key; any other adapter or a missing list yields
     * "activitiesPage".
     */
    private fun getFromPage(): String {
        return when(recyclerView?.adapter) {
            is DiscoverActivitiesAdapter -> {
                "activitiesPage"
            }
            is DiscoverChannelListAdapter -> {
                "discover_channel_list"
            }
            else -> "activitiesPage"
        }
    }

    /**
     * 更新标题色
     */
    private fun updateTitleColor(item: Item) {
        // Sets the default color first, then overrides it from the playback state.
        findViewById<TextView>(AppIds.ViewIds.tvNewsTitle).setTextColor(this.resources.getColor(R.color.color_222222))
        // The tab and column key is used only when the player's tab id equals tabId. For example,
        // player tab "a" and tabId "a" give keyFor("a", columnId). A null player compares null
        // with a non-null String, so it uses the default key.
        val playerKey = if (audioPlayer?.getTabId() == tabId) PlayerHelper.keyFor(tabId, columnId) else PlayerHelper.defaultKey()
        // States 2 and 3 color the title color_00B4C0; every other state keeps color_222222.
        when (PlayerManager.instance().stateOf(item, playerKey)) {
            2 -> {
                findViewById<TextView>(AppIds.ViewIds.tvNewsTitle).setTextColor(this.resources.getColor(R.color.color_00B4C0))
            }
            3 -> {
                findViewById<TextView>(AppIds.ViewIds.tvNewsTitle).setTextColor(this.resources.getColor(R.color.color_00B4C0))
            }
            else -> {
                findViewById<TextView>(AppIds.ViewIds.tvNewsTitle).setTextColor(this.resources.getColor(R.color.color_222222))
            }
        }
    }
}
