/*
 * Lets a view tree report which page it belongs to. A fragment binds itself as a tag on its root
 * view. findPageSource climbs from a view through its parents and returns the first PageSource,
 * either the view itself or its tag, whose getFromPage is not empty.
 */
package com.tencent.dreamreader.framework.fragment;

import android.view.View;
import android.view.ViewParent;

import com.tencent.dreamreader.R;
import com.tencent.news.utils.format.Md5Utils;

public interface PageSource {
    String getFromPage();

    public static class PageSourceHelper {
        // Walks up the view hierarchy until a view or a view tag provides a non-empty page source.
        public static PageSource findPageSource(View view) {
            if (view == null) {
                return null;
            }
            // The view itself is checked before its tag, so a view that is a non-empty source wins
            // over one bound to it.
            if (view instanceof PageSource) {
                PageSource pageSource = (PageSource) view;
                if (!Md5Utils.isEmpty((CharSequence) pageSource.getFromPage())) {
                    return pageSource;
                }
            }
            Object tag = view.getTag(R.id.a8);
            if (tag instanceof PageSource) {
                PageSource pageSource2 = (PageSource) tag;
                if (!Md5Utils.isEmpty((CharSequence) pageSource2.getFromPage())) {
                    return pageSource2;
                }
            }
            ViewParent parent = view.getParent();
            // A parent that is not a View, such as the window's root, ends the search with null.
            return parent instanceof View ? findPageSource((View) parent) : null;
        }

        /**
         * Replaces any source bound earlier under the same key. A null view is ignored.
         */
        public static void bindPageSource(View view, PageSource pageSource) {
            if (view != null) {
                view.setTag(R.id.a8, pageSource);
            }
        }
    }
}
