/*
 * Plays a splash video full screen and closes when the video finishes, fails, is skipped or the
 * screen stops. Playback starts only when the player is prepared and a surface is ready (resumed);
 * those two flags are set separately by the prepared listener, the surface callback and onResume.
 * A repeating runnable reveals the skip button after a delay and counts down the remaining
 * seconds. On destroy, a persisted exposure counter is either cleared or incremented.
 */
package com.tencent.dreamreader.components.Splash.splashvideo

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.CommonPreferences as SharePreferenceDelegate
import com.tencent.dreamreader.SharePreference.SharePreferenceHelper
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.system.Application

class VideoSplashActivity : BaseActivity(){
    /**
     * Set by the prepared listener and cleared nowhere; together with resumed it gates playback.
     */
    private var prepared = false //是否prepare完成
    private var resumed:Boolean = false
    private var muted: Boolean = false
    private lateinit var mVideoView: SurfaceView
    private val videoTag = "videoview"

    private val mMediaPlayer by lazy { MediaPlayer() }
    /**
     * Stored in shared preferences under splash_exposure_time, so the count persists across
     * launches.
     */
    private var splashShowTimes: Int by SharePreferenceDelegate("splash_exposure_time", 0)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0,0)
        disableSlidingLayout(true)
        setContentView(R.layout.video_splash)
        // This must run before initVideoPlayer, which reads muted when it sets the volume.
        checkAudioOutput()
        initVideoPlayer()
    }

    /**
     * Mutes only when no Bluetooth A2DP or wired headset is on and the system or ring volume is 0;
     * otherwise muted keeps its default of false.
     */
    private fun checkAudioOutput(){
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).run {
          if (isBluetoothA2dpOn || isWiredHeadsetOn){
              muted = false
          }else if (getStreamVolume(AudioManager.STREAM_SYSTEM)==0){
              muted = true
          }else if (getStreamVolume(AudioManager.STREAM_RING) == 0){
              muted=true
          }
        }

    }
    private fun initVideoPlayer(){
        mVideoView = findViewById<SurfaceView>(R.id.video)
        // 指定播放文件
        if (SplashVideoConfig.isVideoAvailable()){
            // A downloaded video from SplashVideoConfig is used when available; otherwise the
            // bundled asset splash_video.mp4 is read through its file descriptor and offset.
            val splashPath = SplashVideoConfig.videoPath()
            mMediaPlayer.setDataSource(splashPath)
        }else {
            val afd = Application.getInstance().assets.openFd("splash_video.mp4")
            mMediaPlayer.setDataSource(afd.fileDescriptor,afd.startOffset,afd.declaredLength)
            afd.close()
        }
        mMediaPlayer.prepareAsync()
        // Returning true marks the error as handled, so the completion listener is not called as
        // well.
        mMediaPlayer.setOnErrorListener { _, _, _ ->
            quitActivity()
            true
        }
        if(muted){
            mMediaPlayer.setVolume(0f,0f)
        }
        mVideoView.holder.addCallback(SurfaceCallback())
        findViewById<TextView>(AppIds.Ids.jumpBtn).setOnClickListener {
            onBackPressed()
        }

        mMediaPlayer.setOnCompletionListener {
            onBackPressed()
        }

        mMediaPlayer.setOnPreparedListener {
            prepared = true
            startPlaybackIfReady()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is always consumed, but it closes the activity only once the skip button is
        // visible.
        return if (! hasKeyDown) {
            false
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            val jumpBtn = findViewById<TextView>(AppIds.Ids.jumpBtn)
            if (jumpBtn != null && jumpBtn.visibility == View.VISIBLE) {
                quitActivity()
            }
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    private val mHandler by lazy { Handler() }
    /**
     * The three callers each set one condition, so whichever condition arrives last starts the
     * video and the progress loop.
     */
    private fun startPlaybackIfReady() {
        if (prepared && resumed) {
            mMediaPlayer.start()
            mHandler.post(progressRunnable)
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        // Stops the progress loop while paused; startPlaybackIfReady posts it again.
        mHandler.removeCallbacks(progressRunnable)
        mMediaPlayer.pause()
    }

    /**
     * It polls every 500 ms while playing and every 200 ms otherwise. Show mode 1 reveals the skip
     * button at 1500 ms and mode 2 at 4500 ms; any other mode never reveals it. Example: duration
     * 15000 and position 3200 give 11800/1000 = 11, shown as "跳过 11s".
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            if (mMediaPlayer.isPlaying) {
                val currentPosition = mMediaPlayer.currentPosition
                val jumpBtn = findViewById<TextView>(AppIds.Ids.jumpBtn)
                if (jumpBtn.visibility == View.GONE) {
                    val showMode = SplashVideoConfig.showMode()
                    if (showMode == 2 && currentPosition >= 4500) {
                        jumpBtn.visibility = View.VISIBLE
                    } else if (showMode == 1 && currentPosition >= 1500) {
                        jumpBtn.visibility = View.VISIBLE
                    }
                }
                val remainder = ((mMediaPlayer.duration - currentPosition) / 1000).toInt()
                jumpBtn.text = "跳过 ${remainder}s"
                mHandler.postDelayed(this, 500)
            } else {
                mHandler.postDelayed(this, 200)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // After returning from the background the surface may already be valid without a new
        // surfaceCreated, so resumed is set here.
        if (mVideoView.holder.surface?.isValid == true) {
            resumed = true
        }
        startPlaybackIfReady()
    }


    override fun onStop() {
        super.onStop()
        mMediaPlayer.stop()
        // Finishing on stop means the splash is never shown again after the app leaves the
        // foreground.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A flag value of 1 resets the exposure count to 0 and clears the flag; otherwise each
        // destroyed splash adds one.
        if (SharePreferenceHelper.getInt("splash_is_clear_exposure_time")==1){
            SharePreferenceHelper.putInt("splash_is_clear_exposure_time",0)
            splashShowTimes = 0
        }else{
            splashShowTimes += 1
        }
        mHandler.removeCallbacksAndMessages(null)
        try {
            mMediaPlayer.release()
        }catch (e:Exception){

        }
    }


    override fun setFinishPendingTransition() {
        overridePendingTransition(0,R.anim.fade_out_very_fast)
    }


    private inner class SurfaceCallback : SurfaceHolder.Callback{
        override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

        }

        override fun surfaceDestroyed(holder: SurfaceHolder?) {

        }

        /**
         * The player is attached to the new surface before playback is attempted.
         */
        override fun surfaceCreated(holder: SurfaceHolder) {
            mMediaPlayer.setSurface(holder.surface)
            // This callback sets resumed to true. onResume also sets it when the surface is
            // still valid.
            resumed = true
            startPlaybackIfReady()
        }

    }
}
