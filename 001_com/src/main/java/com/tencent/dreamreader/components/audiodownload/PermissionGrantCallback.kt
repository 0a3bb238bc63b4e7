package com.tencent.dreamreader.components.audiodownload

import com.tencent.b.a.permission.PermissionRequest

class PermissionGrantCallback(private val runnable: Runnable) : PermissionRequest.PermissionListener() {
    /**
     * The pending action runs once the permission is granted: at once when it is held, or after
     * the user grants it.
     */
    override fun onGranted(requestCode: Int) {
        runnable.run()
    }
}
