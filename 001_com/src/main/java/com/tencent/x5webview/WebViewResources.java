/*
 * Gathers the R resource ids that the web view code uses into nested holders by resource kind:
 * layouts, strings and integers.
 */
package com.tencent.x5webview;

/**
 * WebView 需要的资源
 */
public final class WebViewResources {

    public static final class LayoutIds {
        /**
         * 布局定义
         */
        public static final int overscroll_head = R.layout.view_webview_overscroll_head;
    }

    public static final class StringIds {
        /**
         * url_tips的string
         */
        public static final int url_tips = R.string.url_tips;
        public static final int app_name = R.string.app_name;
        public static final int news_paper_item_week_format = R.string.news_paper_item_week_format;
        public static final int news_paper_item_date_format = R.string.news_paper_item_date_format;
        public static final int mounth_date_format = R.string.mounth_date_format;
    }

    /**
     * Its url_tips is an integer resource, separate from the string of the same name in StringIds.
     */
    public static final class IntegerIds {
        /**
         * url_tips的integer
         */
        public static final int url_tips = R.integer.url_tips;
    }
}
