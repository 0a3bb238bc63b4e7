/*
 * Creates a new, empty map from string keys to weak references of DataManagerRef on each call, so
 * the entries do not keep managers from being collected.
 */
package com.tencent.dreamreader.components.AudioDetailPage

import com.tencent.dreamreader.components.BaseDataModule.DataManager
import com.tencent.dreamreader.components.BaseDataModule.DataManagerRef

import java.lang.ref.WeakReference

internal object AudioDetailDataBridgeDataManagerMap : Function0<HashMap<String, WeakReference<DataManagerRef<DataManager>>>> {

    override operator fun invoke(): HashMap<String, WeakReference<DataManagerRef<DataManager>>> = HashMap()
}
