/*
 * Declares the footer-tip operations shared by pull footers and list footers: switching between
 * complete, no-more, loading, network-error, default, user-defined and hidden tips, plus
 * card-list, type and short-text settings.
 */
package com.tencent.news.pullrefreshrecyclerview.api;

import android.widget.TextView;

/**
 * 统一PullFooter和XListView提示内容接口
 *
 */
public interface FooterTips {

    void setIsCardList(boolean isCard);
    void setNeverShow(boolean b);

    void setType(int type);

    /**
     * 短提示
     */
    void setShortCompleteTips(String s);

    void showCompleteTips();

    void showNoMoreTips();

    void showLoadingTips();

    void showDefaultFooter();

    void hideTips();

    void showNetworkErrorTips();

    void setUserDefinedMsgFootBar(String msg);

    TextView getShortText();

}
