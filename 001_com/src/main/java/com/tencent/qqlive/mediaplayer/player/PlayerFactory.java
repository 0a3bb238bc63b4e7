/*
 * Creates the two player types and reports each creation to the SDK-wide factory callback, when
 * one is set, before constructing. createPlayer reports 1 and returns a NativeMediaPlayer;
 * createSecondaryPlayer reports 2 and returns a SelfDevelopedMediaPlayer.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.os.Handler;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class PlayerFactory {
    static public IPlayerBase createPlayer(Context context, Handler handler, IVideoViewBase videoView)
    {
        if(TVK_SDKMgr.playerFactoryCallback != null)
            TVK_SDKMgr.playerFactoryCallback.onCreatePlayer(1);
        return new NativeMediaPlayer(context, handler, videoView);
    }

    static public IPlayerBase createSecondaryPlayer(Context context, Handler handler, IVideoViewBase videoView) throws Exception {
        if(TVK_SDKMgr.playerFactoryCallback != null)
            TVK_SDKMgr.playerFactoryCallback.onCreatePlayer(2);
        return new SelfDevelopedMediaPlayer(context, handler, videoView);
    }
}
