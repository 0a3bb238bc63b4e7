package com.tencent.qqlive.mediaplayer.request;

import com.tencent.qqlive.mediaplayer.bullet.protocol.JceRequest;
import com.tencent.qqlive.mediaplayer.bullet.protocol.ResponseCallback;

/**
 * Stand-in for part of the video SDK (request.RequestSender): sends a bullet-comment protocol request. This build has no
 * bullet-comment service, so every request is answered at once with error code -1 and no reply.
 */
public class RequestSender {

    public static final int DEFAULT_MODE = 0;

    public static void send(JceRequest request, int mode) {
        if (request == null || request.isCanceled()) {
            return;
        }
        ResponseCallback callback = request.getResponseCallback();
        if (callback != null) {
            callback.onResponse(request, request.getRequestId(), -1, request.getBody(), null, null);
        }
    }
}
