/*
 * Shows one entry of a ranked voice list on the detail page: speaker name and avatar, voice
 * length, like state and count, and a crown for the top three ranks. setData fills the views,
 * binds the avatar, play and like taps, and reads the current player state. Playback and the
 * player state query go through RandomListenManager and work only when the hosting context is a
 * DetailActivity that has a DetailManager. updatePlayState drives the play button and times each
 * listen through startTime, then reports the duration.
 */
package com.tencent.dreamreader.components.home.listitem.type

import android.content.Context
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.Utils.EventReporter
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.DetailManager
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity
import com.tencent.dreamreader.components.RandomListen.RandomListenManager
import com.tencent.dreamreader.components.home.listitem.LikeManager
import com.tencent.dreamreader.modules.audio.DetailHotVoicePlayButtonView
import com.tencent.dreamreader.modules.audio.PlayerCallback
import com.tencent.dreamreader.modules.audio.VoicePlayerState
import com.tencent.dreamreader.modules.audio.provider.AudioDataProvider
import com.tencent.dreamreader.modules.audio.provider.AudioIdHelper
import com.tencent.dreamreader.modules.image.AsyncImageBorderView
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.decode.ImageDecodeOption
import com.tencent.dreamreader.modules.network.process.BaseNetRequest
import com.tencent.dreamreader.modules.network.process.RequestCallback
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.report.listen.ListenReporter
import com.tencent.news.utils.text.StringUtil
import com.tencent.news.utils.ViewUtils
import com.tencent.news.utils.toast.ToastHelper
import com.tencent.renews.network.http.common.NetStatusReceiver
import com.tencent.renews.network.http.request.HttpRequest

class DetailListItemHotPerson @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr) {
    private var voiceInfo: VoiceInfo? = null
    private var dataManager: DetailManager? = null
    private var playerCallback: PlayerCallback? = null
    /**
     * Time in milliseconds when playing was first seen, or -1 while no listen is being timed; only
     * updatePlayState and the setter change it.
     */
    private var startTime: Long = -1

    fun getMVoiceInfo(): VoiceInfo? {
        return voiceInfo
    }

    fun setMVoiceInfo(voiceInfo: VoiceInfo?) {
        this.voiceInfo = voiceInfo
    }

    fun getMStartTime(): Long {
        return startTime
    }

    fun setMStartTime(startTime: Long) {
        this.startTime = startTime
    }

    fun getDataManager(): DetailManager? {
        return dataManager
    }

    fun getDetailManager(): DetailManager? {
        return dataManager
    }

    fun setDataManager(dataManager: DetailManager?) {
        this.dataManager = dataManager
    }

    /**
     * The callback is always stored for later play taps, but it is registered with
     * RandomListenManager only if a data provider is already reachable through a DetailActivity at
     * this moment.
     */
    fun setPlayerCallback(playerCallback: PlayerCallback) {
        this.playerCallback = playerCallback
        this.getDataProvider()?.let {
            RandomListenManager.getInstance().register(it, playerCallback)
        }
    }

    init {
        View.inflate(context, R.layout.list_item_detail_hot_person_layout, this)
        // The container's 2.5 dp elevation is converted to pixels before it is applied.
        ViewCompat.setElevation(findViewById(AppIds.Ids.viewContainer) as RelativeLayout, ViewUtils.dpToPx(2.5f))
    }

    /**
     * index is the zero-based rank in the list. The view may be filled again with new data, and
     * each call overwrites voiceInfo and every shown value.
     */
    fun setData(voiceInfo: VoiceInfo, index: Int) {
        this.voiceInfo = voiceInfo
        (findViewById(AppIds.Ids.hotAreaPersonName) as TextView).text = voiceInfo.user_name
        val imageDecodeOption = ImageDecodeOption()
        imageDecodeOption.roundCorner = true
        imageDecodeOption.cornerRadius = 30
        (findViewById(AppIds.Ids.hotAreaPersonImg) as AsyncImageBorderView).setDecodeOption(imageDecodeOption)
        (findViewById(AppIds.Ids.hotAreaPersonImg) as AsyncImageBorderView).setDefaultImageScaleType(ImageView.ScaleType.CENTER_CROP)
        (findViewById(AppIds.Ids.hotAreaPersonImg) as AsyncImageBorderView).setUrl(voiceInfo.user_icon, ImageType.SMALL_IMAGE, R.drawable.uc_login_default_icon)
        (findViewById(AppIds.Ids.hotAreaSoundTime) as TextView).text = StringUtil.formatDuration(voiceInfo.voice_timelen)
        // The like icon and count come from LikeManager's state for this voice, so they match any
        // earlier toggles.
        setHotAreaLikeImg(voiceInfo)
        setHotAreaLikeCount(voiceInfo)
        (findViewById(AppIds.Ids.hotAreaPersonLevel) as ImageView).visibility = View.VISIBLE
        when (index) {
            0 -> (findViewById(AppIds.Ids.hotAreaPersonLevel) as ImageView).setImageResource(R.drawable.golden_crown_icon)
            1 -> (findViewById(AppIds.Ids.hotAreaPersonLevel) as ImageView).setImageResource(R.drawable.silver_crown_icon)
            2 -> (findViewById(AppIds.Ids.hotAreaPersonLevel) as ImageView).setImageResource(R.drawable.copper_crown_icon)
            else -> (findViewById(AppIds.Ids.hotAreaPersonLevel) as ImageView).visibility = View.GONE
        }
        bindClickListeners(voiceInfo)
        // STATE_EMPTY stays when there is no voice id or no DetailActivity; updatePlayState
        // handles it in its idle branch.
        var playerState = VoicePlayerState.STATE_EMPTY
        if ((voiceInfo.voice_id != null) && context is DetailActivity) {
            val newsId = (context as DetailActivity).getDetailManager()?.detailPageData?.newsId
            playerState = RandomListenManager.getInstance().getPlayerState(voiceInfo.voice_id!!, AudioIdHelper.idFor(newsId))
        }
        updatePlayState(playerState)
    }

    /**
     * Each listener captures the voiceInfo passed here, so the listeners must be bound again
     * whenever the data changes, as setData does.
     */
    fun bindClickListeners(voiceInfo: VoiceInfo) {
        (findViewById(AppIds.Ids.hotAreaPersonImg) as AsyncImageBorderView).setOnClickListener {
            DetailManager.GetJumpHelper().displayRandomPlayer(context, mapOf("DetailManager" to dataManager))
        }
        (findViewById(AppIds.Ids.hotAreaSoundPlay) as LinearLayout).setOnClickListener {
            val provider = getDataProvider()
            val voiceId = voiceInfo.voice_id
            if (provider != null && voiceId != null) {
                // Taps do nothing when there is no provider or no voice id; the stored
                // playerCallback may still be null here.
                RandomListenManager.getInstance().togglePlay(voiceId, provider, playerCallback)
            }
        }
        // Enlarge the touch area of the small like icon
        ViewUtils.expandTouchArea(findViewById(AppIds.Ids.hotAreaLikeImg) as ImageView, ViewUtils.dpToPx(15))
        (findViewById(AppIds.Ids.hotAreaLikeImg) as ImageView).setOnClickListener {
            onLikeClicked(voiceInfo)
        }
    }

    private fun setHotAreaLikeCount(voiceInfo: VoiceInfo) {
        // The count is a string; when it begins with "0", for example "0", the hint text is shown
        // instead of a number.
        val likeCount = LikeManager.getInstance().getLikeCount(voiceInfo)
        if (likeCount.startsWith("0")) {
            (findViewById(AppIds.Ids.hotAreaLikeCount) as TextView).text = resources.getText(R.string.hot_area_like_tip)
        }
        else {
            (findViewById(AppIds.Ids.hotAreaLikeCount) as TextView).text = StringUtil.formatCount(likeCount)
        }
    }

    private fun setHotAreaLikeImg(voiceInfo: VoiceInfo) {
        if (LikeManager.getInstance().isLiked(voiceInfo)) {
            (findViewById(AppIds.Ids.hotAreaLikeImg) as ImageView).setImageResource(R.drawable.like_icon)
        }
        else {
            (findViewById(AppIds.Ids.hotAreaLikeImg) as ImageView).setImageResource(R.drawable.unlike_icon)
        }
    }

    /**
     * Without a network nothing changes, neither the local like state nor the server. Otherwise
     * the local state is toggled right away, without waiting for the request to finish.
     */
    private fun onLikeClicked(voiceInfo: VoiceInfo) {
        if (!NetStatusReceiver.isNetworkAvailable()) {
            ToastHelper.getInstance().showToast("请检查网络")
        }
        else {
            // The liked check must come before toggle. A request is sent only on the change from
            // unliked to liked, so unliking changes only local state.
            if (!LikeManager.getInstance().isLiked(voiceInfo)) {
                val voiceId = voiceInfo.voice_id
                if (voiceId != null) {
                    ThumbUpRequest(voiceId, ThumbUpCallback()).execute()
                }
            }
            LikeManager.getInstance().toggle(voiceInfo)
            // Both views are refreshed after the toggle, so they show the new state.
            setHotAreaLikeImg(voiceInfo)
            setHotAreaLikeCount(voiceInfo)
        }
    }

    /**
     * Returns null unless the context is a DetailActivity with a non-null DetailManager; play,
     * registration and the state lookup all depend on this.
     */
    private fun getDataProvider(): AudioDataProvider? {
        if (context is DetailActivity) {
            val detailManager = (context as DetailActivity).getDetailManager()
            if (detailManager != null) {
                return detailManager.audioDataProvider
            }
        }
        return null
    }

    private fun updatePlayState(playerState: VoicePlayerState) {
        (findViewById(AppIds.Ids.hotAreaSoundImg) as DetailHotVoicePlayButtonView).visibility = View.VISIBLE
        // Repeated calls form a timing cycle. For example, START clears the timer, PLAYING at
        // 10,000 ms starts it, and a later idle at 25,000 ms reports 15,000.
        when (playerState) {
            VoicePlayerState.STATE_START -> {
                (findViewById(AppIds.Ids.hotAreaSoundImg) as DetailHotVoicePlayButtonView).showLoading()
                // Loading restarts timing, so a listen is measured from when playing actually
                // begins.
                startTime = -1
            }
            VoicePlayerState.STATE_PLAYING -> {
                (findViewById(AppIds.Ids.hotAreaSoundImg) as DetailHotVoicePlayButtonView).showPlaying()
                EventReporter.reportEvent("news_detail_hot_person_play_btn")
                // Only the first PLAYING update sets the start time; later PLAYING updates keep
                // it, so the whole listen is measured.
                if (startTime < 0) {
                    startTime = System.currentTimeMillis()
                }
            }
            else -> {
                (findViewById(AppIds.Ids.hotAreaSoundImg) as DetailHotVoicePlayButtonView).showIdle()
                // The duration is reported only if a start time was recorded, then the timer is
                // reset so one listen is not reported twice.
                if (startTime >= 0) {
                    val endTime = System.currentTimeMillis()
                    reportPlayDuration(startTime, endTime)
                    startTime = -1
                }
            }
        }
    }

    private fun reportPlayDuration(startTime: Long, endTime: Long) {
        // Skips unset start times and zero or negative spans.
        if ((startTime < 0) || (endTime <= startTime)) {
            return
        }

        // Stays empty when there is no voiceInfo; otherwise it holds the parsed voice length
        // multiplied by 1000.
        var bytes: String = ""
        this.voiceInfo?.let {
            bytes = "${(StringUtil.parseNumber(it.voice_timelen) * 1000)}"
        }
        ListenReporter.report(getItem(), getChannelId(), "detail", "${(endTime - startTime)}", bytes)
    }

    fun getItem(): Item? {
        return getDetailManager()?.pageData?.item
    }

    fun getChannelId(): String? {
        // Returns "" when there is no page data; otherwise it returns the page's channelId, which
        // may itself be null.
        getDetailManager()?.pageData?.let { return it.channelId }
        return ""
    }

    /**
     * Sends a thumb-up for one voice. The path is relative, voice_id is the only parameter added,
     * and the response body is passed on unchanged as the result.
     */
    class ThumbUpRequest(private val voiceId: String, callback: RequestCallback) : BaseNetRequest(callback) {
        override fun getPath(): String? {
            return "v1/anchor/thumbup"
        }

        override fun buildRequest(): HttpRequest {
            val request = createRequest()
            request.addParams(mapOf("voice_id" to voiceId))
            return request
        }

        override fun parseResult(netMessage: String): String? {
            return netMessage
        }
    }
}
