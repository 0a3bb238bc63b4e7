// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.SendAuth), not taken from a registry:
// the sign-in request and its answer (the auth code), as plain data.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {

        public String scope;

        public String state;
    }

    public static class Resp extends BaseResp {

        public String code;
    }
}
