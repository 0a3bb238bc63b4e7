/*
 * Posts the registrar object itself as an event on the default RxBus whenever register is called.
 */
package com.tencent.dreamreader.modules.event

import com.tencent.news.event.bus.RxBus

open class EventBusRegistrar {

    fun register() {
        RxBus.getDefault().post(this)
    }
}
