/*
 * Re-exports the app's R styleable entries for PullToRefreshFrameLayout, plus one string id, as
 * constants. This lets the pull-to-refresh views read them through this class instead of the app's
 * R.
 */
package com.tencent.news.pullrefreshrecyclerview;

import com.tencent.dreamreader.R;

/**
 * The app resources the pull-to-refresh views read.
 */
public class PullRefreshResources {

    public static final class StyleableAttrs {
        /**
         * Each index constant below is a position in this array, so the array and the indices must
         * come from the same R.
         */
        public static final int[] PullToRefreshFrameLayout = R.styleable.PullToRefreshFrameLayout;
        public static final int PullToRefreshFrameLayout_has_header = R.styleable.PullToRefreshFrameLayout_has_header;
        public static final int PullToRefreshFrameLayout_has_footer = R.styleable.PullToRefreshFrameLayout_has_footer;
        public static final int PullToRefreshFrameLayout_footer_type = R.styleable.PullToRefreshFrameLayout_footer_type;
        public static final int PullToRefreshFrameLayout_has_background = R.styleable.PullToRefreshFrameLayout_has_background;
        public static final int PullToRefreshFrameLayout_loading_background_type = R.styleable.PullToRefreshFrameLayout_loading_background_type;
        public static final int PullToRefreshFrameLayout_has_search_header = R.styleable.PullToRefreshFrameLayout_has_search_header;
        public static final int PullToRefreshFrameLayout_has_divider = R.styleable.PullToRefreshFrameLayout_has_divider;
        public static final int PullToRefreshFrameLayout_list_type = R.styleable.PullToRefreshFrameLayout_list_type;
    }

    public static final class StringResources {
        /**
         * Carries the resource id as it stands in R.string.
         */
        public static final int i_am_longly = R.string.i_am_longly;
    }
}
