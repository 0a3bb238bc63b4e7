package com.tencent.dreamreader.modules.video.videolog;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

/**
 * An eagerly created singleton that forwards each level of the video SDK's log callbacks to
 * VideoFileLogger, under that level's letter.
 */
public class VideoPlayerLogListener implements TVK_SDKMgr.OnLogListener {

    private static VideoPlayerLogListener instance = new VideoPlayerLogListener();

    private VideoPlayerLogListener() {
    }

    public static VideoPlayerLogListener getInstance() {
        return instance;
    }

    @Override
    public int v(String tag, String msg) {
        // direct=true writes on the SDK's calling thread. v, d and i lines are kept only while the
        // upload flag is on, and every method returns 0.
        VideoFileLogger.log(true, "v", tag, msg);
        return 0;
    }

    @Override
    public int d(String tag, String msg) {
        VideoFileLogger.log(true, "d", tag, msg);
        return 0;
    }

    @Override
    public int i(String tag, String msg) {
        VideoFileLogger.log(true, "i", tag, msg);
        return 0;
    }

    @Override
    public int w(String tag, String msg) {
        VideoFileLogger.log(true, "w", tag, msg);
        return 0;
    }

    @Override
    public int e(String tag, String msg) {
        VideoFileLogger.log(true, "e", tag, msg);
        return 0;
    }
}
