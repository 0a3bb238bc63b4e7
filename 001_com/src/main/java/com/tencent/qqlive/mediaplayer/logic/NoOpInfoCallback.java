/*
 * Listener whose progress and video-info methods both ignore what they receive.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

public class NoOpInfoCallback extends InfoCallback {
	@Override
	public void onVideoInfo(int position, VideoInfo info) {
	}

	@Override
	public void onProgress(int status, int value)
	{		
	}
}
