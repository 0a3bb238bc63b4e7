package com.tencent.qqlive.mediaplayer.bullet.protocol;

/**
 * Stand-in for part of the video SDK (bullet.protocol.JceUtil): gives decoded structures back to its pool. The stand-in pools
 * nothing, so there is nothing to release.
 */
class JceUtil {

    static void release(Object struct) {
    }
}
