/*
 * Base listener for video-info requests: subclasses must implement onProgress, while onVideoInfo
 * does nothing unless overridden.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.httpproxy.api.PlayerCallback;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

public abstract class InfoCallback implements PlayerCallback {
	@Override
	public abstract void onProgress(int status, int percent);

	@Override
	public void onVideoInfo(int status, VideoInfo videoInfo) {
		
	}
}
