package com.tencent.dreamreader.common.Utils

import android.app.Activity
import android.content.Intent
import com.tencent.dreamreader.components.Splash.MainActivity

object ActivityUtils {

    /**
     * 回到首页: the main page is brought forward, and the pages above it are closed.
     */
    fun goBackToMain(activity: Activity) {
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)
    }
}
