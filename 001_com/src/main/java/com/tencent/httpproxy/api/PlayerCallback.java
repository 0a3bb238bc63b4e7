/*
 * Receives video info and progress updates, each tagged with an integer task id.
 */
package com.tencent.httpproxy.api;

import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

public interface PlayerCallback {

    void onVideoInfo(int taskId, VideoInfo vi);

    void onProgress(int taskId, int progress);

}
