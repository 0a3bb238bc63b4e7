/*
 * Keeps a process-wide playback speed as an index into fixed speed steps. The value persists
 * through CommonPrefs. Each change is clamped, applied to GlobalPlayManager, announced on RxBus
 * and saved, in that order.
 */
package com.tencent.dreamreader.player.speed

import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header.event.PlaySpeedChangedEvent
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.news.event.bus.RxBus

public class PlaybackSpeedController private constructor() {
    private val speedSteps: List<Float>
    /**
     * The default of 1 is replaced in init by the stored index.
     */
    private var speedIndex: Int = 1
    /**
     * Parallel to speedSteps: the rate shown and announced for each step.
     */
    private val speedRates: List<Float>

    init {
        this.speedSteps = arrayListOf(0.5f, 1.0f, 1.5f, 2.0f)
        this.speedRates = arrayListOf(0.5f, 1.0f, 1.5f, 2.0f)
        // The stored value is used without clamping. Only setSpeedIndex bounds it.
        speedIndex = CommonPrefs.getSpeedOfAudioPlay()
    }

    public fun getSpeedIndex(): Int {
        return speedIndex
    }

    public fun setSpeedIndex(i: Int): kotlin.Unit {
        // Clamps the index into 0..3, so 7 becomes 3 and -2 becomes 0.
        this.speedIndex = maxOf(minOf(speedSteps.size - 1, i), 0)
        GlobalPlayManager.getInstance().setSpeed(getStepSpeed())
        // The event carries the rate as text, for example "1.5".
        RxBus.getDefault().post(PlaySpeedChangedEvent(speedRates[speedIndex].toString()))
        CommonPrefs.setSpeedOfAudioPlay(speedIndex)
    }

    public fun getStepSpeed(): Float {
        return speedSteps[speedIndex]
    }

    public fun getRateSpeed(): Float {
        return speedRates[speedIndex]
    }

    public fun nextSpeed(): Float {
        // Wraps around after the last step, so index 3 (2.0) moves to index 0 (0.5).
        if (speedIndex + 1 >= speedSteps.size) {
            setSpeedIndex(0)
            return getRateSpeed()
        } else {
            setSpeedIndex(speedIndex + 1)
            return getRateSpeed()
        }
    }

    /**
     * The instance is created on the first getInstance call.
     */
    private object Holder {
        public val instance: PlaybackSpeedController = PlaybackSpeedController()
    }

    public companion object {
        public fun getInstance(): PlaybackSpeedController {
            return Holder.instance
        }

    }
}
