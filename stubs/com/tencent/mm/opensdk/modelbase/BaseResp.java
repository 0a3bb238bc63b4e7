// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelbase.BaseResp), not taken from a
// registry: WeChat's answer to a request, as plain data.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public String transaction;

    public interface ErrCode {

        int ERR_OK = 0;

        int ERR_USER_CANCEL = -2;
    }
}
