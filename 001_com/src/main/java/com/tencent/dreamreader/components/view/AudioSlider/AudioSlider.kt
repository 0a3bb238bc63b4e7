package com.tencent.dreamreader.components.view.AudioSlider

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.dreamreader.components.AudioListPage.list.ListParams
import com.tencent.dreamreader.extension.post
import com.tencent.dreamreader.extension.showToast
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.voice.AudioEventListener
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.tnplayer.model.IAudioInfo

/**
 * Vertical pager of audio detail pages, one page per item of a voice playlist.
 */
class AudioSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
        AudioSliderPagerAdapter.PageChangeListener, Callback {

    interface LoadMoreListener {
        fun onLoadMore()
    }

    interface RefreshListener {
        fun onRefresh()
    }

    /**
     * The audio of the page now shown, with what is needed to play it.
     */
    class SlideAudio(val voiceInfo: IVoiceInfo, val provider: VoicePlaylist<*>, val playCallback: AudioEventListener?)

    val viewPager: VerticalViewPager = VerticalViewPager(context)

    /** Page to move to when the next data arrives; -1 for none. */
    var pendingPosition: Int = -1

    /** Shows the end toast when the last page is reached. */
    var endToastEnabled: Boolean = false

    private var adapter: AudioSliderPagerAdapter? = null
    private var provider: VoicePlaylist<*>? = null
    private var fromPage: String = ""
    private var title: String = ""
    private var channel: String? = null
    private var autoPlay: Boolean = false
    private var loadMoreListener: LoadMoreListener? = null
    private var refreshListener: RefreshListener? = null

    private val playerCallback: AudioEventListener = object : AudioEventListener {
        // The first argument is the play state (GlobalPlayManager passes its status): the page to
        // show is the one holding the audio.
        override fun onAudioSelected(index: Int, info: IAudioInfo?) {
            post(Runnable { moveTo(adapter?.getItems()?.indexOf(info) ?: -1) })
        }

        override fun onAudioSwitched(index: Int, curAudioInfo: IAudioInfo, newIndex: Int, info: IAudioInfo?) {
            post(Runnable { moveTo(newIndex) })
        }
    }

    init {
        viewPager.id = View.generateViewId()
        addView(viewPager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun bind(context: Context, playlist: VoicePlaylist<Item>, fromPage: String, itemIndex: Int, autoPlay: Boolean) {
        this.fromPage = fromPage
        this.autoPlay = autoPlay
        if (itemIndex >= 0) {
            pendingPosition = itemIndex
        } else if (autoPlay) {
            // Autoplay with no item given starts at the list's first item.
            pendingPosition = 0
        }
        createAdapter(context, playlist)
    }

    fun setVoiceProvider(provider: VoicePlaylist<*>) {
        createAdapter(context, provider)
    }

    fun setTitleAndChannel(title: String, channel: String?) {
        this.title = title
        this.channel = channel
    }

    private fun createAdapter(context: Context, playlist: VoicePlaylist<*>) {
        adapter?.release()
        provider = playlist
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        val newAdapter = AudioSliderPagerAdapter(fragmentManager, context, playlist, this, this)
        adapter = newAdapter
        viewPager.adapter = newAdapter
    }

    fun setItems(items: List<Item>) {
        adapter?.setItems(items)
        applyPendingPosition()
    }

    /**
     * May be called from a worker thread; the pages are changed on the main thread.
     */
    fun updateData(items: List<Item>?, keepPosition: Boolean) {
        post(Runnable {
            val current = viewPager.currentItem
            adapter?.setItems(items)
            if (keepPosition && pendingPosition < 0 && current < (adapter?.count ?: 0)) {
                viewPager.setCurrentItem(current, false)
            }
            applyPendingPosition()
        })
    }

    private fun applyPendingPosition() {
        val count = adapter?.count ?: 0
        if (pendingPosition in 0 until count) {
            val position = pendingPosition
            pendingPosition = -1
            viewPager.setCurrentItem(position, false)
            if (autoPlay) {
                autoPlay = false
                playPosition(position)
            }
        }
    }

    private fun playPosition(position: Int) {
        val playlist = provider ?: return
        val item = adapter?.getItemData(position) ?: return
        GlobalPlayManager.getInstance().playItem(item, playlist, playerCallback, ListParams(playlist))
    }

    private fun moveTo(position: Int) {
        if (position in 0 until (adapter?.count ?: 0) && position != viewPager.currentItem) {
            setCurrentItemSilently(position)
        }
    }

    fun getAdapter(): AudioSliderPagerAdapter = adapter!!

    fun hasContent(): Boolean = (adapter?.count ?: 0) > 0

    fun getCurrentPosition(): Int = viewPager.currentItem

    fun getCurrentFragment(): Fragment? = adapter?.primaryItem

    fun getPlayerCallback(): AudioEventListener = playerCallback

    fun setCurrentItem(position: Int) {
        viewPager.currentItem = position
    }

    /**
     * Moves to the page without telling the page change listeners.
     */
    fun setCurrentItemSilently(position: Int) {
        val listeners = pageChangeListeners.toList()
        listeners.forEach { viewPager.removeOnPageChangeListener(it) }
        viewPager.setCurrentItem(position, false)
        listeners.forEach { viewPager.addOnPageChangeListener(it) }
    }

    private val pageChangeListeners = mutableListOf<ViewPager.OnPageChangeListener>()

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pageChangeListeners.add(listener)
        viewPager.addOnPageChangeListener(listener)
    }

    fun removeOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pageChangeListeners.remove(listener)
        viewPager.removeOnPageChangeListener(listener)
    }

    fun setLoadMoreListener(listener: LoadMoreListener) {
        loadMoreListener = listener
    }

    fun setLoadRefreshListener(listener: RefreshListener) {
        refreshListener = listener
    }

    override fun onPageSelected(position: Int) {
        val playlist = provider
        val item = adapter?.getItemData(position)
        if (playlist != null && item != null) {
            slideAudio = SlideAudio(item, playlist, playerCallback)
        }
        val count = adapter?.count ?: 0
        if (count > 0 && position == count - 1) {
            // At the last page: the old load listener is dropped and more data is asked for.
            loadMoreListener?.onLoadMore()
            refreshListener?.onRefresh()
            if (endToastEnabled) {
                showToast("暂时没有更多数据了~")
            }
        }
    }

    /**
     * A page's play button when its card is not the one playing: plays the page now shown.
     */
    override fun onDismiss() {
        releaseSlideAudio()
        playPosition(viewPager.currentItem)
    }

    /**
     * Has the page now shown load its data again.
     */
    fun refresh() {
        adapter?.primaryItem?.reloadData()
    }

    fun releaseSlideAudio() {
        if (slideAudio?.provider === provider) {
            slideAudio = null
        }
    }

    fun release() {
        releaseSlideAudio()
        pageChangeListeners.forEach { viewPager.removeOnPageChangeListener(it) }
        pageChangeListeners.clear()
        adapter?.release()
        adapter = null
        provider = null
        loadMoreListener = null
        refreshListener = null
    }

    companion object {
        /** The audio of the slider page shown last, or null. */
        @JvmStatic
        var slideAudio: SlideAudio? = null
    }
}
