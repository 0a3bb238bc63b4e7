/*
 * Lets a view take part in pull-to-refresh either by implementing this interface itself or by
 * carrying an implementation as its tag.
 */
package com.tencent.news.pullrefreshrecyclerview;

import android.view.View;

public interface PullRefreshTarget {

    boolean isPullRefreshEnabled();

    class PullRefreshTargetFinder {

        public static PullRefreshTarget find(View view) {
            PullRefreshTarget target = null;

            if (view instanceof PullRefreshTarget) {
                target = (PullRefreshTarget) view;
            }

            // The view itself wins over its tag. When neither qualifies the result is null, and a
            // null view throws at this call.
            Object tag = view.getTag();
            if (target == null && tag instanceof PullRefreshTarget) {
                target = (PullRefreshTarget) tag;
            }
            return target;
        }

    }

}
