/*
 * Shows one playlist's audio on a full-screen page that hosts an AudioSlideFragment. launch
 * registers the playlist with GlobalVoiceSourceManager and puts only its album id, start index,
 * channel, source page and auto-play flag in the intent. onCreate reads these back, finds the
 * playlist again by that id and wraps it in AudioListPageInfo. Only if that works does it add the
 * fragment and set up the title bar and back button. The lifecycle callbacks send play, pause and
 * stop on, and onDestroy releases the playlist only when it was found.
 */
package com.tencent.dreamreader.components.AudioListPage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageButton
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Comment.List.CommentListDialogHelper
import com.tencent.dreamreader.components.miniplayer.MiniPlayerHolder
import com.tencent.dreamreader.components.miniplayer.PlaybackCallbackHolder
import com.tencent.dreamreader.components.search.data.SearchResultPresenter
import com.tencent.dreamreader.components.view.LottieView.TitleBarPlayStatusRightView
import com.tencent.dreamreader.components.view.titlebar.AudioListTitleBar
import com.tencent.dreamreader.pojo.ChannelItem
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.news.utils.DebugUtils

class AudioListActivity : BaseActivity(), PlaybackCallbackHolder {

    companion object {
        fun launch(context: Context, dataManager: VoicePlaylist<*>, item: Item?, channelItem: ChannelItem, fromPage: String, autoPlay: Boolean = false, flags: Array<Int> = arrayOf()) {
            // Registering must happen before the activity starts, because parseIntent can reach
            // the playlist only through the album id stored in the extras.
            GlobalVoiceSourceManager.instanceHolder.registerProvider(dataManager)
            // A search-result playlist with no next page is told the given item is selected before
            // that item's index is looked up.
            if (!dataManager.hasNext() && item != null && dataManager is SearchResultPresenter) {
                dataManager.setSelectedItem(item)
            }
            // The index is -1 when no item is passed or the item is not in getVoices(), and
            // setupFragment then passes a null item.
            val itemIndex = if (item == null) -1 else dataManager.getVoices().indexOf(item)
            context.startActivity(Intent(context, AudioListActivity::class.java).apply {
                putExtra("key_data_manager_id", dataManager.album)  //以id关联dataManager
                putExtra("key_item_index", itemIndex)
                putExtra("key_channel_item", channelItem)
                putExtra("key_from_page", fromPage)
                putExtra("key_config_auto_play", autoPlay)
                // Each value is added with addFlags, so the default empty array adds none.
                flags.forEach {
                    addFlags(it)
                }
            })
        }
    }

    private lateinit var channelItem: ChannelItem
    private var dataManager: VoicePlaylist<Item>? = null

    private var itemIndex: Int = -1
    private var fromPage: String = ""
    private var autoPlay: Boolean = false
    private var isValid = true //未获取到dataManager时为false

    private var miniPlayer: MiniPlayerHolder? = null


    /**
     * The mini player handed in through PlaybackCallbackHolder is kept in miniPlayer and read back
     * from it.
     */
    override var callback: MiniPlayerHolder?
        get() = miniPlayer
        set(value) {
            miniPlayer = value
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a7)

        // When the playlist is missing, parseIntent has already called finish, so the fragment and
        // back button are never set up.
        if (!parseIntent()) return
        setupFragment()
        setupLeftButton()
    }

    fun setupFragment() {
        val dataManager = dataManager ?: return
        val voices = dataManager.getVoices()
        // The bounds check turns a -1 or stale index into a null item, for example index 5 with 3
        // voices.
        val item = if (voices != null && voices.isNotEmpty() && itemIndex < voices.size && itemIndex >= 0) voices[itemIndex] else null

        val audioFragment = AudioSlideFragment.newInstance(dataManager, item, channelItem, fromPage, autoPlay, false, 1)
        // commitNow adds the fragment at once, before the title bar is set up below.
        supportFragmentManager.beginTransaction().add(R.id.e9, audioFragment).commitNow()
        val titleBar = findViewById<AudioListTitleBar>(ResourceIds.ViewIds.titleBar)
        titleBar.setTitle(channelItem.name)
        // The right-hand play view gets this playlist's album id and is marked as being on the
        // playing page.
        titleBar.findViewById<TitleBarPlayStatusRightView>(ResourceIds.ViewIds.titleBarRightPlayView).providerId = dataManager.album
        titleBar.findViewById<TitleBarPlayStatusRightView>(ResourceIds.ViewIds.titleBarRightPlayView).mIsThisPlayingPage = true
    }

    private fun parseIntent(): Boolean {
        // Every extra is read inside try/catch, and on any exception the default value is used.
        itemIndex = try {
            intent?.getIntExtra("key_item_index", -1) ?: -1
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
        val id = try {
            intent?.getStringExtra("key_data_manager_id") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        //从GlobalVoiceSourceManager中获取对应dataManager对象
        val dataManager = GlobalVoiceSourceManager.instanceHolder.getVoiceSourceInfo(id)?.dataManager
        // Debug builds throw here. Release builds mark the page invalid, finish it and stop
        // parsing.
        if (dataManager == null) {
            if (DebugUtils.isDebug()) {
                throw RuntimeException("传入AudioListActivity的DataManager为空")
            }
            isValid = false
            finish()
            return false
        } else {
            @Suppress("UNCHECKED_CAST")
            this.dataManager = dataManager as? VoicePlaylist<Item>
            // The cast result, which may be null, is wrapped in AudioListPageInfo, and all later
            // calls use that wrapper.
            this.dataManager = AudioListPageInfo(this.dataManager)
        }

        // This fallback channel has the playlist's cover url and an empty name, and is used when
        // the extra is absent or cannot be read.
        val defaultChannelItem = ChannelItem(dataManager.coverUrl, "")
        channelItem = ((try {
            intent?.getSerializableExtra("key_channel_item")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }) ?: defaultChannelItem) as ChannelItem
        fromPage = try {
            intent?.getStringExtra("key_from_page") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        autoPlay = try {
            intent?.getBooleanExtra("key_config_auto_play", false) ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        return true
    }

    fun setupLeftButton() {
        findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).setOnClickListener {
            quitActivity()
        }
    }

    public override fun onResume() {
        super.onResume()
        dispatchPlay()
    }

    public override fun onPause() {
        super.onPause()
        dispatchPause()
    }

    public override fun onDestroy() {
        dispatchStop()

        findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).setOnClickListener(null)
        // release runs only when parseIntent found a playlist, and the reference is cleared in
        // every case.
        if (isValid) dataManager?.release()
        dataManager = null
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // A key-up first closes an open comment list dialog and consumes the event, resetting
        // hasKeyDown. Otherwise the default handling runs.
        return if (CommentListDialogHelper.dismissIfShowing(this)) {
            hasKeyDown = false
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }
}
