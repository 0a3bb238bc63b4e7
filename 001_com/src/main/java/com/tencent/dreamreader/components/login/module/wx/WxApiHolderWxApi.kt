package com.tencent.dreamreader.components.login.module.wx

import com.tencent.dreamreader.system.Application
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Every call creates a new IWXAPI from the application context and WxConstants.appId.
 */
internal object WxApiHolderWxApi : () -> IWXAPI {
    override fun invoke(): IWXAPI {
        return WXAPIFactory.createWXAPI(Application.getInstance(), WxConstants.appId);
    }
}
