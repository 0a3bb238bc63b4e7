/*
 * Contract for the pull-to-refresh header: it is scrolled or animated to a drag height, released
 * and reset, and sized through primary, header and extra update heights; it also toggles a shadow,
 * a flower, an egg animation, ad GIF support, a background colour and a time tag.
 */
package com.tencent.news.pullrefreshrecyclerview.api;

public interface PullHeader {
    void onRelease();

    void startScrollTo(int dragY, boolean b);

    void animateToHeight(int dragY, boolean b);

    void setPrimaryHeight(int mHeaderHeight);

    void setHeaderBgColor(int black);

    void setHeaderHeight(int mHeaderHeight);

    int getPrimaryHeight();

    void setIsNeedShadow(boolean b);

    void setIsStopAnimation(boolean b);

    boolean isRefreshing();

    void setEnableFlower(boolean b);

    void setIsChannelSupportFlower(boolean b);

    void showFlower();

    void hideFlower();

    void setTimeTag(String s);

    void startEggAnimation();

    void stopEggAnimation();

    void setIsJustStopEggAnimation(boolean b);

    void resetHeader();

    void setExtraUpdateHeight(int extraHeight);

    void setIsSupportAdGif(boolean b);
}
