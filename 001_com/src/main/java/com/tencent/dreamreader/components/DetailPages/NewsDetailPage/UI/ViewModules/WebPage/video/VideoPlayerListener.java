package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video;

/**
 * Callbacks for a host page: container creation, playback start, full-screen or inline changes,
 * content scrolling, and cover restore through a script string.
 */
public interface VideoPlayerListener {

    /**
     * 通知列表出现视频
     */
    void onVideoContainerCreated(FloatVideoContainer playerManager);

    /**
     * video进行播放
     */
    void onVideoStart();

    void scrollVideoContent(int x, int y, int time);


    void onFullScreen();


    void onInnerScreen();

    void restoreVideoCover(String js);
}
