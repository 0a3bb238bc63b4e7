package com.tencent.dreamreader.components.Splash.guide

import android.view.View
import com.tencent.dreamreader.components.Splash.event.SplashEvent

/**
 * The start button on the last guide page. It ends the splash; showing the main page then hides
 * the guide.
 */
object StartClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        SplashEvent.dismiss()
    }
}
