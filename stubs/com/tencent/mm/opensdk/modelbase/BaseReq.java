// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelbase.BaseReq), not taken from a registry:
// a request the app hands to WeChat, as plain data.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
