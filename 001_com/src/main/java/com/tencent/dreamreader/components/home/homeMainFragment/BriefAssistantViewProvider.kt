/*
 * Each call looks up home_brief_assistant in the fragment's mRootView and returns it cast to
 * RobotAnimLottieView, deferring the lookup until needed.
 */
package com.tencent.dreamreader.components.home.homeMainFragment

import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.LottieView.RobotAnimLottieView

class BriefAssistantViewProvider(private val fragment: HomeMainFragment) : () -> RobotAnimLottieView {
    override fun invoke(): RobotAnimLottieView {
        return fragment.mRootView?.findViewById<View>(R.id.home_brief_assistant) as RobotAnimLottieView
    }
}
