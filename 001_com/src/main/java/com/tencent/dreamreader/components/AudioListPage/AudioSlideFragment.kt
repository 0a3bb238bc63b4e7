/*
 * Shows a vertical audio slider over a playlist that reaches the fragment through a global
 * registry. newInstance registers the playlist, stores its album string as the lookup key in the
 * arguments, and onCreate reads it back with the start index and display options. initView picks a
 * presenter by present type, binds the slider to the playlist and registers the presenter. The
 * playlist, slider and presenter are then shared by the lifecycle callbacks, which show or hide
 * the presenter on resume and pause and tear everything down on destroy. Slider page events go to
 * an optional outer listener and also update the presenter's current audio id.
 */
package com.tencent.dreamreader.components.AudioListPage

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.ChannelPage.DataModule.ChannelDataModule
import com.tencent.dreamreader.components.Excellent.AudioSliderPresenter
import com.tencent.dreamreader.components.FloatList.ItemActionListener
import com.tencent.dreamreader.components.search.data.SearchResultPresenter
import com.tencent.dreamreader.components.view.AudioSlider.AudioSlider
import com.tencent.dreamreader.components.view.AudioSlider.VerticalViewPager
import com.tencent.dreamreader.extension.showToast
import com.tencent.dreamreader.framework.fragment.BaseFragment
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.ChannelItem
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.news.recyclepager.BasePageFragment
import com.tencent.news.utils.lang.CollectionUtil

/**
 * Listens to its own slider's page changes and receives item actions, so the slider and the float
 * list stay on the same item.
 */
class AudioSlideFragment : BaseFragment(), ViewPager.OnPageChangeListener, ItemActionListener {
    /**
     * Created in initView by present type; stays null when the playlist is missing or the type is
     * neither 1 nor 2, and then every presenter call below is skipped.
     */
    private var presenter: AudioListFloatPresenter? = null
    private var dataManager: VoicePlaylist<Item>? = null
    private var channelItem: ChannelItem? = null
    private var isFromTitle = false
    private var autoPlay = false
    /**
     * Outer listener that receives every page event the slider reports to this fragment; may be
     * null.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Start position handed to the slider; -1 when no item was given or the item was not in the
     * playlist, since indexOf returns -1 then.
     */
    private var itemIndex = -1
    private var fromPage = ""
    private var releaseOnDestroy = true
    private var presentType = 1

    fun setPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        this.pageChangeListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!parseArguments()) {
            return
        }
    }

    fun getRootView(): View = rootView

    fun getCurrentPosition(): Int {
        return getRootView().findViewById<AudioSlider>(R.id.audio_slider_view).getCurrentPosition()
    }

    /**
     * Restores state from the arguments written by newInstance, with defaults for missing keys; it
     * returns true in every case.
     */
    private fun parseArguments(): Boolean {
        val bundle = arguments
        val dataManagerId: String = bundle.getString("key_data_manager_id", "")
        // The id is the album string newInstance stored; an id that was not registered leaves
        // dataManager null.
        val sourceInfo = GlobalVoiceSourceManager.getInstanceHolder().getVoiceSourceInfo(dataManagerId)
        val manager = sourceInfo?.dataManager
        // A manager that is not a VoicePlaylist also gives null here, because the safe cast
        // returns null.
        this.dataManager = manager as? VoicePlaylist<Item>
        this.itemIndex = bundle.getInt("key_item_index", -1)
        this.channelItem = bundle.getSerializable("key_channel_item") as? ChannelItem
        this.fromPage = bundle.getString("key_from_page", "")
        this.autoPlay = bundle.getBoolean("key_config_auto_play", false)
        this.isFromTitle = bundle.getBoolean("key_is_from_title", false)
        this.presentType = bundle.getInt("key_present_type", 1)
        return true
    }

    /**
     * A fragment whose playlist was not found when it was created shows nothing, so its page
     * replaces it.
     */
    fun shouldRefresh(): Boolean = this.dataManager == null

    fun getChannelId(): String {
        return this.channelItem?.chid ?: ""
    }

    fun refreshSlider() {
        val slider: AudioSlider = getRootView().findViewById<AudioSlider>(R.id.audio_slider_view)
        slider.updateData(this.dataManager?.getVoices(), false)
        // With no playlist, hasMoreData gives null, which is not equal to true, so no toast is
        // shown.
        if (this.dataManager?.hasMoreData()?.not() == true) {
            // Example: 5 pages with position 4 gives 5 - 4 = 1, so the toast shows; a playlist of
            // one voice never shows it.
            val count: Int = this.dataManager?.getVoices()?.size ?: 0
            // Nothing more can be loaded and the last page is shown
            if (count > 1 && slider.getAdapter() != null && slider.getAdapter().getCount() - slider.getCurrentPosition() == 1) {
                showToast("暂时没有更多数据了~")
            }
        }

    }

    protected override fun initView() {
        super.initView()
        if (this.dataManager == null) {
            LogUploader.logError(TAG, "Provider is NULL in AudioSlideFragment")
        } else {
            // The presenter is built before bindSlider so that initPlaylist can pass it to
            // loadData when the playlist is empty.
            if (this.presentType == 1) {
                this.presenter = AudioListFloatPresenter(this, this.dataManager!!)
            } else if (this.presentType == 2) {
                val slider: AudioSlider = getRootView().findViewById(R.id.audio_slider_view)
                // Type 2 needs the playlist to be a ChannelDataModule; any other playlist makes
                // this cast throw.
                this.presenter = AudioSliderPresenter(this, slider, this.dataManager as ChannelDataModule, this.fromPage, this.isFromTitle)
            }

            // Binding runs before register; a present type other than 1 or 2 still binds the
            // slider but leaves the presenter null.
            this.bindSlider()
            this.presenter?.register()

        }
    }

    private fun bindSlider() {
        val playlist: VoicePlaylist<Item>? = this.dataManager
        if (playlist != null) {
            val slider: AudioSlider = getRootView().findViewById<AudioSlider>(R.id.audio_slider_view)
            // Passes the activity, start index and auto-play flag read from the arguments.
            slider.bind(activity, playlist, fromPage, itemIndex, autoPlay)
            slider.setLoadMoreListener(object : AudioSlider.LoadMoreListener {
                // Load-more removes the presenter from the playlist's listeners.
                override fun onLoadMore() {
                    playlist.removeListener(presenter)
                }
            })
            slider.setLoadRefreshListener(object : AudioSlider.RefreshListener {
                override fun onRefresh() {
                    // Refresh reloads the playlist with the presenter as its receiver and sends a
                    // report tagged with the channel id.
                    playlist.loadData(presenter)
                    BossReporter.reportFocusCancel(BossClickEvent.TypeEnum.AUDIODETAIL_LOADMORE.value, getChannelId())
                }
            })
            slider.setOnPageChangeListener(this)
            // Runs last, after the listeners and the page-change hook are in place.
            initPlaylist()
        }
    }

    fun initPlaylist() {
        val playlist: VoicePlaylist<Item>? = this.dataManager
        if (playlist != null) {
            // Only an empty playlist triggers a load; voices already present are shown as they
            // are.
            if (playlist.getVoices().isEmpty()) {
                playlist.loadData(this.presenter)
            }

            this.refreshSlider()
            val slider: AudioSlider = getRootView().findViewById<AudioSlider>(R.id.audio_slider_view)
            // Registers this playlist with the global player along with the slider's player
            // callback.
            GlobalPlayManager.getInstance().updateDataProvider(playlist, slider.getPlayerCallback())
        }

    }

    override fun onDestroy() {
        // Teardown order: stop page events, unregister the presenter, clear the playlist, then
        // release the slider.
        if (this.releaseOnDestroy) {
            val slider: AudioSlider = getRootView().findViewById<AudioSlider>(R.id.audio_slider_view)
            slider.removeOnPageChangeListener(this)
            this.presenter?.unregister()

            this.dataManager?.clear()

            slider.release()
        }

        // The presenter reference is dropped even when the teardown above is skipped.
        this.presenter = null
        super.onDestroy()
    }

    override fun onResume() {
        // Resuming shows the presenter before the slider refreshes; pausing hides it and releases
        // the slide audio.
        this.presenter?.onShow()

        getRootView().findViewById<AudioSlider>(R.id.audio_slider_view).refresh()
        super.onResume()
    }

    override fun onPause() {
        this.presenter?.onHide()

        getRootView().findViewById<AudioSlider>(R.id.audio_slider_view).releaseSlideAudio()
        super.onPause()
    }

    /**
     * Gives whether the presenter's float list is showing, or null when there is no presenter.
     */
    fun isPlaying(): Boolean? {
        return this.presenter?.isFloatListShowing()
    }

    override fun onItemAction(position: Int, dataItem: Item) {
        // Moves the slider with setCurrentItemSilently, then reports the click with the playlist's
        // cover url.
        getRootView().findViewById<AudioSlider>(R.id.audio_slider_view).setCurrentItemSilently(position)
        this.reportItemClick(dataItem)
    }

    private fun reportItemClick(item: Item) {
        BossReportBuilder("dop_playlist_video_click", item, this.dataManager?.getCoverUrl()).send()
    }

    protected override fun handleIntent(intent: Intent) {}

    protected override fun getLayoutResId(): Int {
        return R.layout.ct
    }

    override fun onPageScrollStateChanged(state: Int) {
        this.pageChangeListener?.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.pageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)

    }

    /**
     * The outer listener is told first; then the audio id at that position goes to the float
     * helper.
     */
    override fun onPageSelected(position: Int) {
        this.pageChangeListener?.onPageSelected(position)

        var audioId: String? = null
        if (!CollectionUtil.isEmpty(this.dataManager?.getVoices())) {
            // Example: with 3 voices, position 2 selects voices[2]; position 3 is out of range and
            // changes nothing.
            if ((0 until (this.dataManager?.getVoices()?.size)!!).contains(position)) {
                val voices = this.dataManager?.getVoices()
                if (voices != null) {
                    val item: Item? = if (!voices.isEmpty() && position < voices.size && position >= 0) voices[position] else null
                    audioId = item?.audioId
                }

                // An item without an audio id sets the empty string.
                this.presenter?.floatHelper?.setCurrentId(audioId ?: "")
            }
        }
    }

    /**
     * Returns the slider's current page fragment when the root view, slider and fragment all
     * exist; otherwise falls back to the base class.
     */
    override fun getCurrentContentSubView(): BasePageFragment {
        val view = this.getRootView()
        if (view != null) {
            val slider: AudioSlider? = view.findViewById<AudioSlider>(R.id.audio_slider_view)
            if (slider != null) {
                val currentFragment = slider.getCurrentFragment()
                if (currentFragment != null) {
                    return currentFragment as BasePageFragment
                }
            }
        }

        return super.getCurrentContentSubView()
    }

    fun getViewPager(): VerticalViewPager {
        return getRootView().findViewById<AudioSlider>(R.id.audio_slider_view).viewPager
    }

    companion object {
        private val TAG: String = "AudioSlideFragment"

        /**
         * Registers the playlist globally so the new fragment can find it by album string, and
         * packs every option into the arguments bundle.
         */
        fun newInstance(dataManager: VoicePlaylist<*>, item: Item?, channelItem: ChannelItem, fromPage: String, autoPlay: Boolean, isFromTitle: Boolean, presentType: Int): AudioSlideFragment {
            GlobalVoiceSourceManager.getInstanceHolder().registerProvider(dataManager)
            // With no next item and a given item, a search-result playlist is told which item was
            // selected; other playlists are left as they are.
            if (!dataManager.hasNext() && item != null) {
                val searchResult: SearchResultPresenter? = dataManager as? SearchResultPresenter
                searchResult?.setSelectedItem(item)
            }

            val index: Int = if (item == null) -1 else dataManager.getVoices().indexOf(item)

            val fragment: AudioSlideFragment = AudioSlideFragment()
            val bundle: Bundle = Bundle()
            // parseArguments uses this album string to look the playlist up in the registry again.
            bundle.putString("key_data_manager_id", dataManager.getAlbum())
            bundle.putInt("key_item_index", index)
            bundle.putSerializable("key_channel_item", channelItem)
            bundle.putString("key_from_page", fromPage)
            bundle.putBoolean("key_is_from_title", isFromTitle)
            bundle.putInt("key_present_type", presentType)
            bundle.putBoolean("key_config_auto_play", autoPlay)
            fragment.arguments = bundle
            return fragment
        }
    }
}
