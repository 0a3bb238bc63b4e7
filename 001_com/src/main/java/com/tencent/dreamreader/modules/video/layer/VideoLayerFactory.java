/*
 * Maps a layer type code to a `VideoLayer`. Every branch, including the default, constructs a
 * `VideoPlayerLayout` with the same type. Any difference between types therefore comes from inside
 * `VideoPlayerLayout`, and an unknown type never fails.
 */
package com.tencent.dreamreader.modules.video.layer;

import android.content.Context;

import com.tencent.dreamreader.modules.video.VideoPlayController;
import com.tencent.dreamreader.modules.video.VideoPlayerLayout;

public class VideoLayerFactory {
    public static VideoLayer createVideoLayer(Context context, VideoPlayController videoPlayController, int type) {
        switch (type) {
            case 1:
            case 2:
                return new VideoPlayerLayout(context, videoPlayController, type);
            case 3:
                return new VideoPlayerLayout(context, videoPlayController, type);
            case 4:
            case 5:
                return new VideoPlayerLayout(context, videoPlayController, type);
            case 6:
            case 7:
                return new VideoPlayerLayout(context, videoPlayController, type);
            case 8:
                return new VideoPlayerLayout(context, videoPlayController, type);
            default:
                return new VideoPlayerLayout(context, videoPlayController, type);
        }
    }
}
