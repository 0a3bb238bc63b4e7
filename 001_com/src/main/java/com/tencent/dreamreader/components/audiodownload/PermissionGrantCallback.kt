package com.tencent.dreamreader.components.audiodownload

import com.tencent.b.a.permission.PermissionRequest

class PermissionGrantCallback(private val runnable: Runnable) : PermissionRequest.PermissionListener() {
    /**
     * A rationale callback also runs the pending action, after the base handling.
     */
    override fun onRationale(requestCode: Int) {
        super.onRationale(requestCode)
        runnable.run()
    }
}
