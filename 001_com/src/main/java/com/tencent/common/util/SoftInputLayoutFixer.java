/*
 * Resizes the activity's root content child so it fits above the soft keyboard, by watching global
 * layout passes. attach must run after the content view is set, because the constructor takes the
 * first child of android.R.id.content. It also registers a listener that keeps the instance alive.
 * On each layout pass, a changed visible height resets the child's height and requests a new
 * layout.
 */
package com.tencent.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.tencent.news.utils.platform.ScreenUtils;

/**
 * 软键盘弹出布局修复工具类
 */
public class SoftInputLayoutFixer {

    private View contentView;
    /**
     * Starts at 0, so the first layout pass always adjusts.
     */
    private int previousVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    public static void attach(Activity activity) {
        new SoftInputLayoutFixer(activity);
    }

    private SoftInputLayoutFixer(final Activity activity) {
        FrameLayout content = (FrameLayout) activity
                .findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustContentHeight(activity);
                    }
                }
        );
        contentLayoutParams = (FrameLayout.LayoutParams) contentView
                .getLayoutParams();
    }

    private void adjustContentHeight(Activity activity) {
        int currentVisibleHeight = getVisibleHeight(activity);
        if (currentVisibleHeight != previousVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int hiddenHeight = rootHeight - currentVisibleHeight;
            // A hidden part larger than a quarter of the root height is treated as the keyboard
            // being open. Example: root 1920 and visible 1100 leave 820 hidden, more than 480, so
            // the height becomes 1100. Visible 1800 leaves 120 hidden, so the height becomes 1920.
            if (hiddenHeight > (rootHeight / 4)) {
                contentLayoutParams.height = rootHeight - hiddenHeight;
            } else {
                contentLayoutParams.height = rootHeight;
            }
            contentView.requestLayout();
            // Storing the height stops the layout requested above from triggering another
            // adjustment in a loop.
            previousVisibleHeight = currentVisibleHeight;
        }
    }

    private int getVisibleHeight(Activity activity) {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Adds the status bar height to the visible frame's height so it can be compared with the
        // root view height.
        return r.bottom - r.top + ScreenUtils.getStatusBarHeight(activity);
    }

}
