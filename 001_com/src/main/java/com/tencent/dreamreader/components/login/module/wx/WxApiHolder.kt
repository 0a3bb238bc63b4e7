/*
 * Keeps one IWXAPI instance for the whole app.
 */
package com.tencent.dreamreader.components.login.module.wx

import com.tencent.dreamreader.system.Application
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxApiHolder {
    private val wxapi by lazy {
        WXAPIFactory.createWXAPI(Application.getInstance(), WxConstants.appId)
    }

    /**
     * Reading wxapi here triggers its lazy creation, so registration happens once, on first use,
     * before getWxApi can return it.
     */
    init {
        wxapi.registerApp(WxConstants.appId)
    }

    fun getWxApi(): IWXAPI {
        return wxapi
    }
}
