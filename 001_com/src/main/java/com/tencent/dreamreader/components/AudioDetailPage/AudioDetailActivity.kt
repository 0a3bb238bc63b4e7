/*
 * Shows a single audio Item in an AudioSlider, labelled with the channel the caller passed. start
 * packs the item and the channel into the Intent under private keys, and onCreate reads them back
 * before it builds the title bar, the back button listener and the slider. The steps run in a
 * fixed order: readIntentExtras must fill item and channel first, because setupTitleBar and
 * setupSlider read them.
 */
package com.tencent.dreamreader.components.AudioDetailPage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton

import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.view.AudioSlider.AudioSlider
import com.tencent.dreamreader.pojo.Item

class AudioDetailActivity : BaseActivity() {
    private var channel: String = ""
    private var item: Item? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_audio_detail)

        readIntentExtras()
        setupTitleBar()
        setupListeners()
        setupSlider()
    }

    fun setupTitleBar() {
        mAudioSliderView.setTitleAndChannel("", channel)
    }

    fun readIntentExtras() {
        val item = intent.getSerializableExtra(getItemKey())
        if (item is Item) {
            this.item = item
        }
        channel = intent.getStringExtra(getChannelKey())
    }

    fun setupSlider() {
        // The one item goes into the playlist, which then serves as the slider's voice provider,
        // so the playlist and the slider both hold this single entry.
        audioPlaylist.getPlaylist().add(item as Item)
        mAudioSliderView.setVoiceProvider(audioPlaylist)
        mAudioSliderView.setItems(listOf(item as Item))
    }

    fun setupListeners() {
        findViewById<ImageButton>(AppIds.Ids.leftBtn)
                .setOnClickListener(AudioDetailLeftBtnListener(this))
    }

    private val audioPlaylist = AudioPlaylist()

    /**
     * Resolved on first access, which must come after setContentView, because the view is found in
     * the inflated layout.
     */
    val mAudioSliderView: AudioSlider by lazy {
        return@lazy this.findViewById<AudioSlider>(AppIds.Ids.audio_slider_view)
    }

    companion object {
        private fun getItemKey() = "key_item"
        private fun getChannelKey() = "key_channel"

        fun start(context: Context, item: Item, channel: String) {
            val intent = Intent(context, AudioDetailActivity::class.java)
            intent.putExtra(getItemKey(), item as java.io.Serializable)
            intent.putExtra(getChannelKey(), channel)
            context.startActivity(intent)
        }
    }
}
