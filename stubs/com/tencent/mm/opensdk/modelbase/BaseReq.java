// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelbase.BaseReq), which the owner's rule
// keeps out of the build: a request the app hands to WeChat, as plain data.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
