/*
 * Supplies the fragment's RobotAnimLottieView, found by id in its root view and looked up again on
 * every invocation.
 */
package com.tencent.dreamreader.components.home.brief

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.LottieView.RobotAnimLottieView

internal class HomeBriefPriefAssistant(val fragment: HomeBriefFragment): () -> RobotAnimLottieView {
    override fun invoke(): RobotAnimLottieView = fragment.mRootView?.findViewById(R.id.brief_assistant) as RobotAnimLottieView
}
