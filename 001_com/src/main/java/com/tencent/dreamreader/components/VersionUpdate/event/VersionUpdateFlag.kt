/*
 * Event posted on the default RxBus announcing whether version updating is enabled.
 */
package com.tencent.dreamreader.components.VersionUpdate.event

import com.tencent.news.event.bus.RxBus

class VersionUpdateFlag(val enabled:Boolean) {
    companion object {
        fun post(enabled:Boolean) {
            RxBus.getDefault().post(VersionUpdateFlag(enabled))
        }
    }
}
