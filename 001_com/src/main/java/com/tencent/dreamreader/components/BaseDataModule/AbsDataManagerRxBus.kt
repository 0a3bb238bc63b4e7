/*
 * Creates a new RxBus on each call; no instance is shared.
 */
package com.tencent.dreamreader.components.BaseDataModule

import com.tencent.news.event.bus.RxBus

internal object AbsDataManagerRxBus : Function0<RxBus> {

    override operator fun invoke(): RxBus {
        return RxBus()
    }
}
