// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.SendMessageToWX), not taken from a
// registry: the share request (message and scene) and its answer, as plain data.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        /** A chat with a friend. */
        public static final int WXSceneSession = 0;

        /** The sharer's timeline (Moments). */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;

        public int scene;
    }

    public static class Resp extends BaseResp {
    }
}
