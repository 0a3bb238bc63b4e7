/*
 * Callback that takes a loaded LocationModel inside runOnWorker, stores it on EditUserInfoLayout
 * and passes its provinces and citys to locationPV2. A null model is ignored.
 */
package com.tencent.dreamreader.components.usercenter.view

import com.tencent.dreamreader.components.usercenter.model.LocationModel
import com.tencent.dreamreader.extension.runOnWorker

class LocationCallback(val layout: EditUserInfoLayout) : (LocationModel?) -> Unit{

    override fun invoke(model: LocationModel?) {
        runOnWorker {
            model?.run {
                layout.locationModel = this
                layout.locationPV2.setData(provinces, citys)
            }
        }
    }
}
