package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * Stand-in for the video SDK's player: it keeps the listeners and the play state the app
 * drives (open, start, pause, stop, seek, mute). There is no video engine behind it, so no
 * media is decoded and no ad plays; an opened video is reported prepared on the main looper,
 * as the engine reports it once it has its first frames, and no other callback fires on its own.
 */
public class TVK_MediaPlayer implements TVK_IMediaPlayer {

    private IVideoViewBase videoView;
    private TVK_UserInfo userInfo;
    private TVK_PlayerVideoInfo videoInfo;
    private String definition;
    private boolean opened;
    private boolean playing;
    private boolean pausing;
    private boolean outputMute;
    private int position;

    private OnVideoPreparedListener onVideoPreparedListener;
    private OnVideoPreparingListener onVideoPreparingListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnPreAdListener onPreAdListener;
    private OnPostrollAdListener onPostrollAdListener;
    private OnAdClickedListener onAdClickedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnControllerClickListener onControllerClickListener;
    private OnNetVideoInfoListener onNetVideoInfoListener;
    private OnDanmuStateCallBack onDanmuStateCallBack;
    private OnPermissionTimeoutListener onPermissionTimeoutListener;
    private OnCaptureImageListener onCaptureImageListener;

    public TVK_MediaPlayer(IVideoViewBase videoView) {
        this.videoView = videoView;
    }

    @Override
    public void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, long startPosition, long skipEndPosition) {
        this.userInfo = userInfo;
        this.videoInfo = videoInfo;
        this.definition = definition;
        this.position = (int) startPosition;
        this.opened = true;
        this.playing = false;
        this.pausing = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (opened && this.videoInfo == videoInfo && onVideoPreparedListener != null) {
                onVideoPreparedListener.onVideoPrepared(this, videoInfo);
            }
        });
    }

    @Override
    public void updatePlayerVideoView(IVideoViewBase videoView) {
        this.videoView = videoView;
    }

    @Override
    public void updateUserInfo(TVK_UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void start() {
        if (opened) {
            playing = true;
            pausing = false;
        }
    }

    @Override
    public void pause() {
        if (playing) {
            playing = false;
            pausing = true;
        }
    }

    @Override
    public void stop() {
        opened = false;
        playing = false;
        pausing = false;
        position = 0;
    }

    @Override
    public void seekTo(int position) {
        this.position = position;
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(this, videoInfo);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isPauseing() {
        return pausing;
    }

    @Override
    public boolean isPlayingAD() {
        return false;
    }

    @Override
    public long getDuration() {
        // Always 0 in this stub, because no media is loaded, unlike a player with an opened video,
        // which reports that video's length.
        return 0;
    }

    @Override
    public long getCurrentPostion() {
        // The position changes only on open, seekTo and stop, and it never advances while playing,
        // unlike a real player's position during playback.
        return position;
    }

    @Override
    public int getBufferPercent() {
        return 0;
    }

    @Override
    public String getAdPlayMode(int mode) {
        return "";
    }

    @Override
    public void switchDefinition(String definition) {
        this.definition = definition;
    }

    @Override
    public boolean getOutputMute() {
        return outputMute;
    }

    @Override
    public void setOutputMute(boolean mute) {
        outputMute = mute;
    }

    @Override
    public void setAdMaxWin() {
    }

    @Override
    public void setAdMinWin() {
    }

    @Override
    public void onSkipAdResult(boolean skipped) {
    }

    @Override
    public boolean isAdMidPagePresent() {
        return false;
    }

    @Override
    public void removeAdMidPagePresent() {
    }

    @Override
    public void informShowRecommend() {
    }

    @Override
    public boolean getRecommandState() {
        return false;
    }

    @Override
    public void attachDanmuView() throws IllegalAccessException {
    }

    @Override
    public void attachControllerView() throws IllegalAccessException {
    }

    @Override
    public void addDanmuDataSubscriber(DanmuDataSubscriber subscriber) {
    }

    @Override
    public void stopPlayDanmu() {
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        onVideoPreparedListener = listener;
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        onVideoPreparingListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
        onPreAdListener = listener;
    }

    @Override
    public void setOnPostrollAdListener(OnPostrollAdListener listener) {
        onPostrollAdListener = listener;
    }

    @Override
    public void setOnAdClickedListener(OnAdClickedListener listener) {
        onAdClickedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnControllerClickListener(OnControllerClickListener listener) {
        onControllerClickListener = listener;
    }

    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener) {
        onNetVideoInfoListener = listener;
    }

    @Override
    public void setOnDanmuStateCallBack(OnDanmuStateCallBack callBack) {
        onDanmuStateCallBack = callBack;
    }

    @Override
    public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener) {
        onPermissionTimeoutListener = listener;
    }

    @Override
    public void setOnCaptureImageListener(OnCaptureImageListener listener) {
        onCaptureImageListener = listener;
    }
}
