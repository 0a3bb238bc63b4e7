/*
 * Signals a version update by registering a VisibilityManager node under the KEY_VERSION_UPDATE
 * key.
 */
package com.tencent.dreamreader.modules.update

class VersionUpdateModule {

    companion object {

        val KEY_VERSION_UPDATE = "version_update"

        /** 发布版本更新的通知 */
        fun postUpdateEvent() {
            val item = VisibilityManager.VisibilityNode(null, VersionUpdateModule.KEY_VERSION_UPDATE, false)
            VisibilityManager.register(item)
        }
    }
}
