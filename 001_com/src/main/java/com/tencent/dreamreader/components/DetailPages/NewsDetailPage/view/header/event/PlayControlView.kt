/*
 * Binds a playback-speed label and a play-type toggle onto any implementing view, with the helper
 * object doing the work. setupSpeedSetting and setupPlayType forward to the bind methods. These
 * set the initial visibility and text, attach click listeners and subscribe to RxBus speed and
 * play-type events. The play type is kept in AbstractTtsSetting and read afresh on each click, and
 * every switch of type calls resumePlay.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header.event

import android.os.Build
import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Excellent.SlideAudio.AbstractTtsSetting
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.speed.PlaybackSpeedController
import com.tencent.news.event.bus.RxBus
import com.tencent.news.utils.platform.RomUtil
import com.trello.rxlifecycle.android.ActivityEvent
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * 播放速度与播放类型视图的绑定
 */
interface PlayControlView {

    fun getSpeedSettingContainerView(): View

    fun getSpeedSettingView(): TextView

    fun getPlayTypeView(): View

    fun refreshSpeedText() {
        // For example, if getRateSpeed gives 1.5, the label reads "X1.5".
        getSpeedSettingView().text = "X" + PlaybackSpeedController.getInstance().getRateSpeed()
    }

    fun showSpeedSetting() {
        getSpeedSettingContainerView().visibility = View.VISIBLE
    }

    fun hideSpeedSetting() {
        getSpeedSettingContainerView().visibility = View.GONE
    }

    fun showPlayerControls()

    fun showTtsControls()

    fun setupSpeedSetting() = PlayControlHelper.bindSpeedView(this)

    fun setupPlayType() = PlayControlHelper.bindPlayTypeView(this)

    object PlayControlHelper {

        @JvmStatic
        fun handlePlayTypeOn(view: PlayControlView) {
            applySlideAudioOn(view)
        }

        @JvmStatic
        fun handlePlayTypeOff(view: PlayControlView) {
            applySlideAudioOff(view)
        }

        /**
         * 倍速入口：系统版本过低或华为机型被远程配置禁用时隐藏
         */
        @JvmStatic
        fun bindSpeedView(view: PlayControlView) {
            // Shown only on API 23 or later and when not disabled for Huawei. Otherwise the
            // container is hidden, and no listener or subscription is set up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isHuaweiSpeedDisabled(view)) {
                val speedSettingView: View = view.getSpeedSettingView()
                if (speedSettingView.visibility != View.VISIBLE) {
                    speedSettingView.visibility = View.VISIBLE
                }
                view.getSpeedSettingView().text = "X" + PlaybackSpeedController.getInstance().getRateSpeed()
                // A click advances the rate with nextSpeed, then refreshSpeedText re-reads
                // getRateSpeed, so the label ends on the stored rate.
                view.getSpeedSettingContainerView().setOnClickListener {
                    view.getSpeedSettingView().text = "X" + PlaybackSpeedController.getInstance().nextSpeed()
                    view.refreshSpeedText()
                }
                // Ends at the activity's DESTROY when the label's context is a BaseActivity;
                // otherwise an identity transformer leaves the subscription open. Events are moved
                // to the main thread because they set view text.
                RxBus.getDefault().toObservable(PlaySpeedChangedEvent::class.java)
                        .compose((view.getSpeedSettingView().context as? BaseActivity)?.bindUntilEvent(ActivityEvent.DESTROY) ?: Observable.Transformer<PlaySpeedChangedEvent, PlaySpeedChangedEvent> { it })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            view.getSpeedSettingView().text = "X" + it.speed
                        }
            } else {
                val speedSettingContainerView = view.getSpeedSettingContainerView()
                if (speedSettingContainerView.visibility != View.GONE) {
                    speedSettingContainerView.visibility = View.GONE
                }
            }
        }

        @JvmStatic
        fun bindPlayTypeView(view: PlayControlView) {
            val switchEnabled = RemoteConfigHelper.getInstance().isTTSEnabled()
            val playTypeView = view.getPlayTypeView()
            // Hidden when the remote TTS switch is off, though the controls, listener and
            // subscription below are still set up.
            val playTypeVisibility = if (!switchEnabled) View.GONE else View.VISIBLE
            if (playTypeView.visibility != playTypeVisibility) {
                playTypeView.visibility = playTypeVisibility
            }

            val abstractTtsDisabled = AbstractTtsSetting.isAbstractTtsDisabled()
            // Disabled abstract TTS starts with the TTS controls; otherwise the player controls
            // are shown.
            if (abstractTtsDisabled) {
                view.showTtsControls()
            } else {
                view.showPlayerControls()
            }
            view.getPlayTypeView().setOnClickListener {
                // Reading the setting on each click makes this a toggle: from disabled it goes to
                // type 1 with the player controls, otherwise to type 0 with the TTS controls.
                if (AbstractTtsSetting.isAbstractTtsDisabled()) {
                    handlePlayTypeOn(view)
                } else {
                    handlePlayTypeOff(view)
                }
            }

            RxBus.getDefault().toObservable(PlayTypeChangedEvent::class.java)
                    .compose((view.getSpeedSettingView().context as? BaseActivity)?.bindUntilEvent(ActivityEvent.DESTROY) ?: Observable.Transformer<PlayTypeChangedEvent, PlayTypeChangedEvent> { it })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (it.isTTS) {
                            view.showTtsControls()
                        } else {
                            view.showPlayerControls()
                        }
                    }
        }

        private fun applySlideAudioOff(view: PlayControlView) {
            // Runs before the guard, so the speed entry appears even when the type is already
            // disabled and nothing else changes.
            view.showSpeedSetting()
            if (AbstractTtsSetting.isAbstractTtsDisabled()) {
                return
            }
            AbstractTtsSetting.setAbstractTtsType(0)
            view.showTtsControls()
            GlobalPlayManager.getInstance().resumePlay()
        }

        private fun applySlideAudioOn(view: PlayControlView) {
            // Always hides the speed entry; the type, controls and playback change only when
            // isAbstractTtsEnabled is false.
            view.hideSpeedSetting()
            if (AbstractTtsSetting.isAbstractTtsEnabled()) {
                return
            }
            AbstractTtsSetting.setAbstractTtsType(1)
            view.showPlayerControls()
            GlobalPlayManager.getInstance().resumePlay()
        }

        private fun isHuaweiSpeedDisabled(view: PlayControlView) = if (RomUtil.isHuawei()) {
            // A null config gives false, so speed stays available; non-Huawei devices are never
            // disabled here.
            RemoteConfigHelper.getInstance().getConfig()?.disEnableHuaWeiSpeed == true
        } else false

        @JvmStatic
        fun onAttach(view: PlayControlView) {
        }

        @JvmStatic
        fun onDetach(view: PlayControlView) {
        }

        @JvmStatic
        fun onDestroy(view: PlayControlView) {
        }
    }
}
