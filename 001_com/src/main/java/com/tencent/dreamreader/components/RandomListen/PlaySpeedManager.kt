package com.tencent.dreamreader.components.RandomListen

import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.speed.PlaybackSpeedController

/**
 * 播放倍速的显示：当前倍速及其图标，倍速本身由 PlaybackSpeedController 保存
 */
class PlaySpeedManager private constructor() {
    companion object {
        private val mInstance by lazy { PlaySpeedManager() }

        fun getInstance() = mInstance
    }

    private val speedIcons = intArrayOf(R.drawable.speed_icon_0_5x, R.drawable.speed_icon_1x, R.drawable.speed_icon_1_5x, R.drawable.speed_icon_2x)

    fun getSpeed(): Float = PlaybackSpeedController.getInstance().getRateSpeed()

    fun getSpeedIconRes(): Int = speedIcons[PlaybackSpeedController.getInstance().getSpeedIndex()]
}
