package com.tencent.qqlive.mediaplayer.bullet.protocol;

/**
 * Stand-in for part of the video SDK (bullet.protocol.PendingRequest): a sent request waiting for its reply.
 */
class PendingRequest {
    ResultCallback callback;
    JceRequest request;
}
