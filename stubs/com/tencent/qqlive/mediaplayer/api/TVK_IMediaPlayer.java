package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.bullet.controller.Comment;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;

/**
 * Stand-in for the video SDK's player interface (TVK_IMediaPlayer): the members and listener
 * types the app calls. TVK_MediaPlayer in this folder implements it without a video engine.
 */
public interface TVK_IMediaPlayer {

    void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, long startPosition, long skipEndPosition);

    void updatePlayerVideoView(IVideoViewBase videoView);

    void updateUserInfo(TVK_UserInfo userInfo);

    void start();

    void pause();

    void stop();

    void seekTo(int position);

    boolean isPlaying();

    boolean isPauseing();

    boolean isPlayingAD();

    long getDuration();

    long getCurrentPostion();

    int getBufferPercent();

    String getAdPlayMode(int mode);

    void switchDefinition(String definition);

    boolean getOutputMute();

    void setOutputMute(boolean mute);

    void setAdMaxWin();

    void setAdMinWin();

    void onSkipAdResult(boolean skipped);

    boolean isAdMidPagePresent();

    void removeAdMidPagePresent();

    void informShowRecommend();

    boolean getRecommandState();

    void attachDanmuView() throws IllegalAccessException;

    void attachControllerView() throws IllegalAccessException;

    void addDanmuDataSubscriber(DanmuDataSubscriber subscriber);

    void stopPlayDanmu();

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPreAdListener(OnPreAdListener listener);

    void setOnPostrollAdListener(OnPostrollAdListener listener);

    void setOnAdClickedListener(OnAdClickedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnControllerClickListener(OnControllerClickListener listener);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);

    void setOnDanmuStateCallBack(OnDanmuStateCallBack callBack);

    void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener);

    void setOnCaptureImageListener(OnCaptureImageListener listener);

    interface OnVideoPreparedListener {
        void onVideoPrepared(TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo);
    }

    interface OnCompletionListener {
        void onCompletion(TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo);
    }

    interface OnErrorListener {
        boolean onError(TVK_IMediaPlayer mp, int what, int extra, int extra2, String message, Object extraObject, TVK_PlayerVideoInfo videoInfo);
    }

    interface OnInfoListener {
        boolean onInfo(TVK_IMediaPlayer mp, int what, Object extra, TVK_PlayerVideoInfo videoInfo);
    }

    interface OnPreAdListener {
        void onPreAdPreparing(TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo);

        void onPreAdPrepared(TVK_IMediaPlayer mp, long duration, TVK_PlayerVideoInfo videoInfo);
    }

    interface OnPostrollAdListener {
        void onPostrollAdPreparing(TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo);

        void onPostrollAdPrepared(TVK_IMediaPlayer mp, long duration, TVK_PlayerVideoInfo videoInfo);
    }

    interface OnAdClickedListener {
        void onAdReturnClick(TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo);

        void onAdFullScreenClick(TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo);

        void onAdExitFullScreenClick(TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo);

        void onAdSkipClick(TVK_IMediaPlayer mp, boolean isCopyRight, TVK_PlayerVideoInfo videoInfo);

        void onLandingViewClosed(TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo);

        void onAdWarnerTipClick(TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo);
    }

    interface OnControllerClickListener {
        void onReopenClick(TVK_NetVideoInfo.RecommadInfo info, TVK_PlayerVideoInfo videoInfo);

        void onBackClick(TVK_PlayerVideoInfo videoInfo);

        void onCacheClick(TVK_PlayerVideoInfo videoInfo);

        void onAttationClick(TVK_PlayerVideoInfo videoInfo);

        void onFeedbackClick(TVK_PlayerVideoInfo videoInfo);

        void onFullScreenClick(TVK_PlayerVideoInfo videoInfo);

        void onBackOnFullScreenClick(TVK_PlayerVideoInfo videoInfo);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(TVK_IMediaPlayer mp, TVK_NetVideoInfo info);
    }

    interface OnDanmuStateCallBack {
        void OnGetDanmuState(Boolean hasDanmu, String targetId);
    }

    interface OnPermissionTimeoutListener {
        void onPermissionTimeout(TVK_IMediaPlayer mp);
    }

    interface OnCaptureImageListener {
        void onCaptureImageSucceed(TVK_IMediaPlayer mp, int width, int height, int pts, Bitmap bitmap);

        void onCaptureImageFailed(TVK_IMediaPlayer mp, int errType, int errCode);
    }

    interface DanmuDataSubscriber {
        void onDanmuDataLoad(ArrayList<Comment> danmus);
    }
}
