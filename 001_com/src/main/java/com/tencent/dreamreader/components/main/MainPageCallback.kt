/*
 * Shows the voice helper button on the main page once the app is idle, but only when speech
 * recognition is available, the prefs allow the tip and the status layout is showing content.
 * After showing it, the tip is hidden and its show count is incremented.
 */
package com.tencent.dreamreader.components.main

import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.components.Excellent.view.SearchWithVoiceView
import com.tencent.dreamreader.extension.runOnIdle
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout

internal class MainPageCallback(private val subRoot: SubRootFragment) : () -> Unit {

    override fun invoke() {
        // The check is deferred through runOnIdle, so the view state is read later, not when
        // invoke is called.
        runOnIdle {
            if (subRoot.presenter.isVoiceRecogEnabled() &&
                    CommonPrefs.shouldShowVoiceHelperTip() &&
                    subRoot.rootView.findViewById<StatusLayout>(ResourceIds.ViewIds.mainPageStatusLayout).mStatus == PageStatus.STATUS_CONTENT) {

                (subRoot.rootView.findViewById<View>(R.id.pc) as SearchWithVoiceView).voiceHelperBtn.show()

                subRoot.hideVoiceTip()
                // Counting each showing lets shouldShowVoiceHelperTip stop the tip later.
                CommonPrefs.incrementVoiceHelperTipShowTime()
            }
        }
    }
}
