/*
 * Provides a shared default Placeholder: an object that reports a height and may bind placeholder
 * content into a ViewGroup for a page fragment.
 */
package com.tencent.news.recyclepager.b;

import android.graphics.Color;
import android.view.ViewGroup;

import com.tencent.news.recyclepager.BasePageFragment;

/**
 * 占位视图。
 */
public class PlaceholderHolder {

    private static final int HEIGHT_DP = 15;
    private static Placeholder placeholder;

    public interface Placeholder {

        int getHeight();

        void bindPlaceholder(ViewGroup viewGroup, int ver, BasePageFragment basePageFragment);

    }

    /**
     * 默认PlaceHolder
     */
    public static Placeholder getDefault() {
        // Created on first call without locking, then the same instance is returned on every later
        // call.
        if (placeholder == null) {
            placeholder = new DefaultPlaceholder();
        }
        return placeholder;
    }

    /**
     * 默认PlaceHolder：高度为15
     */
    public static class DefaultPlaceholder implements Placeholder {

        private static int lightGrayColor = Color.parseColor("#efefef");
        private static int paleBlueColor = Color.parseColor("#f3f6f8");

        @Override
        public int getHeight() {
            // Always 15, taken from HEIGHT_DP.
            return HEIGHT_DP;
        }

        @Override
        public void bindPlaceholder(ViewGroup viewGroup, int ver, final BasePageFragment pageFragment) {

        }
    }
}
