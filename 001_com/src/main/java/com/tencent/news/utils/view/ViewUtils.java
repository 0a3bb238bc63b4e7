package com.tencent.news.utils.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.immersive.ImmersiveHelper;

/**
 * Fits a view to its activity's immersive status bar.
 */
public class ViewUtils {

    /**
     * Moves the view down by the status bar's height when its activity lays content out under the
     * bar; offsetType as ImmersiveHelper.setViewPadding takes it (3: the top margin).
     */
    public static void adaptView(View view, Context context, int offsetType) {
        if (context instanceof Activity) {
            ImmersiveHelper.setViewPadding(view, context, offsetType);
        }
    }
}
