/*
 * Builds the guide's page list, which holds one GuidePersonaliseView; constructing that view
 * already marks personalise as shown.
 */
package com.tencent.dreamreader.components.Splash.guide

import android.view.View
import com.tencent.dreamreader.components.Splash.guide.personalise.GuidePersonaliseView

class GuidePages {
    companion object {
        fun createPages(): ArrayList<View> {
            val views = ArrayList<View>()
            views.add(GuidePersonaliseView())
            return views
        }
    }
}
