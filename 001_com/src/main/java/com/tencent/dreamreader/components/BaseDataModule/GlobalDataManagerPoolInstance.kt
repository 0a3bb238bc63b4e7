/*
 * Returns a newly built GlobalDataManagerPoolImpl on every call and keeps no instance.
 */
package com.tencent.dreamreader.components.BaseDataModule

internal object GlobalDataManagerPoolInstance : Function0<GlobalDataManagerPoolImpl> {

    override operator fun invoke(): GlobalDataManagerPoolImpl {
        return GlobalDataManagerPoolImpl()
    }
}
