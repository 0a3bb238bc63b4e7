package com.tencent.dreamreader.common.Utils

import android.app.Activity
import android.content.Intent

/**
 * Opens the system picker for a local audio file. The recording pages take the picked Uri in
 * onActivityResult under request code 39485.
 */
object LocalUploadUtils {
    const val REQUEST_CODE = 39485

    @JvmStatic
    fun openLocalUpload(activity: Activity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("audio/*").addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE)
    }
}
