// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.IWXAPI), not taken from a registry:
// the app's handle on WeChat (WXAPIFactory makes it).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The API level of the installed WeChat; 0 when none is installed. */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
