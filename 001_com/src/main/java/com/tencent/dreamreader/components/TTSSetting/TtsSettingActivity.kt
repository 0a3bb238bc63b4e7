/*
 * Shows and edits the text-to-speech speed and voice settings, which are kept in preference-backed
 * properties. onCreate first fills the SeekBar, the speed label and the voice check marks from the
 * stored values, then attaches the listeners. Moving the bar saves each new progress straight
 * away. Lifting the finger from the bar, or switching to the other voice, stops the shared
 * VoicePlayer and speaks a fixed sample sentence. The sample always uses one utterance id, so
 * onDestroy stops the player only while that sample is still current.
 */
package com.tencent.dreamreader.components.TTSSetting

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.baidu.tts.client.SpeechError
import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.CommonPreferences as SharePreferenceDelegate
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBar
import com.tencent.dreamreader.modules.audio.VoicePlayerState
import com.tencent.dreamreader.modules.audio.player.VoicePlayListener
import com.tencent.dreamreader.modules.audio.player.VoicePlayer

/**
 * TTS设置页
 */
class TtsSettingActivity : BaseActivity() {

    private var speed: Int = 5

    companion object {
        /**
         * Top of the SeekBar range: progress runs from 0 to 9 and is shown as 1 to 10.
         */
        private var MAX_SPEED = 9
        private var MAN_VOICE = 1
        private val WOMAN_VOICE = 0
        private var sampleText: String = "你好，这里是晨星读书"
    }

    /**
     * Stored SeekBar progress under the key speak_speed. It defaults to 6, which the label shows
     * as 7.
     */
    private var mSpeedSpConfig:Int by SharePreferenceDelegate("speak_speed", 6)
    /**
     * Stored voice under the key speak_voice. Only MAN_VOICE picks the man voice, so any other
     * stored value counts as the woman voice.
     */
    private var mVoiceSpConfig:Int by SharePreferenceDelegate("speak_voice", WOMAN_VOICE)
    private var mHumanVoicePrimary: Boolean by SharePreferenceDelegate("man_voice_primary", true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.tts_setting_layout)
        // Views are filled before the listeners are bound, so the setProgress call here does not
        // reach SpeedSeekBarListener and save the value again.
        updateSettingViews()
        bindListeners()
    }

    /**
     * 从SharePreferences中获取配置项and展示
     */
    private fun updateSettingViews() {
        findViewById<SeekBar>(R.id.mSpeedSeekBar).setMax(MAX_SPEED)
        findViewById<SeekBar>(R.id.mSpeedSeekBar).setProgress(getSavedSpeed())
        // The label is progress plus one: a saved 6 shows "7".
        findViewById<TextView>(R.id.mSpeedText).setText((getSavedSpeed() + 1).toString())

        // Only the saved voice gets the selected image here; the other check keeps the image it
        // already has.
        if (getSavedVoice() == MAN_VOICE) {
            findViewById<ImageView>(R.id.manVoiceCheck).setImageResource(R.drawable.selected)
        } else {
            findViewById<ImageView>(R.id.womanVoiceCheck).setImageResource(R.drawable.selected)
        }
    }

    /**
     * 绑定监听
     */
    private fun bindListeners() {
        // 设置SeekBar滑动监听
        findViewById<SeekBar>(R.id.mSpeedSeekBar).setOnSeekBarChangeListener(SpeedSeekBarListener())

        // 设置seekbar滑动结束朗读
        findViewById<SeekBar>(R.id.mSpeedSeekBar).setOnTouchListener(SpeedTouchListener())

        // 设置男声/女声选中状态
        findViewById<ImageView>(R.id.manVoiceCheck).setOnClickListener(ManVoiceClickListener())

        findViewById<ImageView>(R.id.womanVoiceCheck).setOnClickListener(WomanVoiceClickListener())

        // 设置设置标题栏点击监听
        findViewById<CommonTitleBar>(R.id.ttsTitlebar).setLeftBtnClickListener(TitleBarLeftClickListener())
    }

    /**
     * 选择朗读人声（选中/取消选中样式变更，存入SharePreferences，语音示例朗读）
     * @param voice: MAN_VOICE：男声 WOMAN_VOICE:女声
     */
    private fun selectVoice(voice: Int) {
        // Tapping the voice that is already chosen returns here, so the preference is not
        // rewritten and the sample is not replayed.
        if (voice == getSavedVoice()) {
            return
        }
        saveVoice(voice)
        if (voice == MAN_VOICE) {
            findViewById<ImageView>(R.id.manVoiceCheck).setImageResource(R.drawable.selected)
            findViewById<ImageView>(R.id.womanVoiceCheck).setImageResource(R.drawable.unselected)
        } else {
            findViewById<ImageView>(R.id.manVoiceCheck).setImageResource(R.drawable.unselected)
            findViewById<ImageView>(R.id.womanVoiceCheck).setImageResource(R.drawable.selected)
        }

        speakSample()
    }

    /**
     * 示例内容朗读
     */
    private fun speakSample() {
        // Stops whatever the shared player is doing before the sample starts. This runs on each
        // voice change and on each finger lift from the bar.
        VoicePlayer.getInstance().stop()
        VoicePlayer.isPreview = true
        // Sample callbacks go to EmptyTtsListener, which ignores every event.
        VoicePlayer.getInstance().speak(getUtteranceId(), sampleText, EmptyTtsListener)
    }

    /**
     * tts speak id
     */
    private fun getUtteranceId(): String {
        // Every sample request uses this fixed id. onDestroy compares the player's current id
        // against it.
        return "tts-test"
    }

    /**
     * 退出当前界面
     */
    override fun quitActivity() {
        super.quitActivity()
    }

    /**
     * 销毁当前界面
     */
    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped only if its current utterance is this screen's sample, so other
        // playback keeps running.
        if (VoicePlayer.getInstance().getCurrentUtteranceId() == getUtteranceId()) {
            VoicePlayer.getInstance().stop()
        }
    }

    /**
     * 设置seekbar点击监听
     */
    inner class SpeedSeekBarListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            speed = progress
            findViewById<TextView>(R.id.mSpeedText).setText((progress + 1).toString())
            // Saves on every progress change, whatever fromUser is, so the preference follows the
            // bar while it is dragged; the sample is spoken separately on ACTION_UP.
            saveSpeed(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {

        }
    }

    /**
     * 女声点击监听
     */
    inner class WomanVoiceClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            selectVoice(WOMAN_VOICE)
        }
    }

    /**
     * 男声点击监听
     */
    inner class ManVoiceClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            selectVoice(MAN_VOICE)
        }
    }

    /**
     * 标题栏左侧按钮点击监听
     */
    inner class TitleBarLeftClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            quitActivity()
        }
    }

    /**
     * seekbar滑动监听
     */
    inner class SpeedTouchListener : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            when (event.action) {
                // The sample is spoken once for each finger lift, not on every move.
                MotionEvent.ACTION_UP -> {
                    speakSample()
                }
            }

            // The value returned here decides whether the SeekBar still handles the touch itself;
            // it comes from the activity's onTouchEvent, not from the bar.
            return super@TtsSettingActivity.onTouchEvent(event)
        }
    }

    /**
     * Listener for sample playback: every callback does nothing, and page reports PAGE_SETTING.
     */
    object EmptyTtsListener : VoicePlayListener {
        override fun onSpeechStart(id: String) {}
        override fun onSpeechFinish(id: String) {}
        override fun onSpeechPause(id: String) {}
        override fun onProgress(id: String, currentPos: Int, len: Int, charRangeStart: Int) {}
        override fun onPlayed(id: String, played: Boolean) {}
        override fun onError(id: String, error: SpeechError) {}
        override fun onStateChanged(state: VoicePlayerState) {}
        override fun onIdle() {}
        override val page: PageEnum = PageEnum.PAGE_SETTING
    }

    private fun saveSpeed(speed: Int) {
        mSpeedSpConfig = speed
    }

    private fun saveVoice(voice: Int){
        mVoiceSpConfig = voice
    }

    private fun getSavedSpeed(): Int {
        return mSpeedSpConfig
    }

    private fun getSavedVoice(): Int {
        return mVoiceSpConfig
    }


}
