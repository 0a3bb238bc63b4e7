/*
 * Looks up the robot animation view by id inside the helper's root view, repeating the search on
 * every call.
 */
package com.tencent.dreamreader.components.home.brief.view

import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.components.view.LottieView.RobotAnimLottieView

class BriefAssistantProvider(private val helper: CustomBriefHelper) : () -> RobotAnimLottieView {
    override fun invoke(): RobotAnimLottieView {
        return helper.rootView.findViewById(AppIds.ViewIds.briefAssistant)
    }
}
