package com.tencent.dreamreader.modules.CommonService.activity

import android.app.Activity
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack

object ActivityHelper {
    /**
     * The app's activity at the given place counted from the top, 1 being the top one, or null.
     */
    fun getTopActivity(index: Int): Activity? = ActivityStack.getActivityAt(index)
}
