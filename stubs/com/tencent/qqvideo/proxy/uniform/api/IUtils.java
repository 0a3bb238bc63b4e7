package com.tencent.qqvideo.proxy.uniform.api;

/**
 * Stand-in for the video SDK's host-utility hook of the live-play proxy (IUtils). The app hands
 * none over, so it declares no members.
 */
public interface IUtils {
}
