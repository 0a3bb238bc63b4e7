/*
 * Callbacks that an MRAID ad view uses to reach its host: parameters and user key, click and view
 * pings, video seek, pause, resume and progress, the splash countdown, and H5 page events.
 * BaseMraidAdView keeps the implementation in mRichMediaAdView.
 */
package com.tencent.ads.plugin;

import com.tencent.ads.data.AdTickerInfo;

/**
 * 富媒体相关接口
 */
public interface RichMediaAdView {

    public String getParams();

    public void removeRichAd();

    public void viewMore(String uri);

    public void richMediaClickPing();

    public void richMediaViewPing();

    /**
     * The callback is passed by name as a String rather than as a Java callback object.
     */
    void getUrlsForVids(String vids[], String callback);

    public String getUserKey();

    public void seekVideo(int ms);

    /**
     * 获取视频播放进度
     */
    public float getVideoPlayedProgress();

    public void setObjectViewable(int type, boolean bViewable);

    /**
     * 取消闪屏广告的倒计时
     */
    public void cancelSplashAdCountdown();

    public int getPlayedPosition();

    public AdTickerInfo getTickerInfo();

    /**
     * H5页面加载完毕后的回调处理
     */
    public void onRichMediaPageLoaded();

    /**
     * 暂停当前正在播放的视频
     */
    public void pause();

    /**
     * 继续播放当前已经暂停的视频
     */
    public void resume();

    public void onH5StageReady();

    /**
     * H5页面请求跳过广告
     */
    public void onH5SkipAd();
}
