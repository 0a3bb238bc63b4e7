/*
 * Builds a new DataProcess from the owning SearchDataManager's context each time it is invoked.
 */
package com.tencent.dreamreader.components.Search.DataModule

class SearchDataManagerDataProcess(private val owner: SearchDataManager) : Function0<DataProcess> {
    override fun invoke(): DataProcess {
        return DataProcess(owner.provideContext())
    }
}
