/*
 * A PullToRefreshRecyclerFrameLayout that adds no behaviour of its own. Each of its three
 * constructors calls the parent constructor and then an empty init, so setup added to init runs
 * whichever constructor inflation picks.
 */
package com.tencent.dreamreader.framework.fragment.mainchannel;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout;

public class NewsChannelFrameLayout extends PullToRefreshRecyclerFrameLayout {
    public NewsChannelFrameLayout(Context context) {
        super(context);
        init();
    }

    public NewsChannelFrameLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    public NewsChannelFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }
}
