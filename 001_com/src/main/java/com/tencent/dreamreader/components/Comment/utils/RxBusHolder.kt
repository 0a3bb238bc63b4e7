/*
 * Holds one RxBus, created lazily on the first access to instance and reused after that.
 */
package com.tencent.dreamreader.components.Comment.utils

import com.tencent.news.event.bus.RxBus

class RxBusHolder {
    companion object {
        val instance: RxBus
            get() = rxBusLazy.value

        private val rxBusLazy = lazy { RxBus() }
    }
}
