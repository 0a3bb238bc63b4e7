/*
 * Reads screen facts from a context's DisplayMetrics and WindowManager, and drives the status bar
 * and the soft keyboard. The overloads without a context use DebugUtils.getContext() as their
 * context. getDisplayWidth, isTablet and hideSoftInput only forward to getScreenWidth, isPad and
 * hideKeyboard. release closes the keyboard through the focused view or the window's decor view.
 */
package com.tencent.news.utils.platform;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.tencent.news.utils.DebugUtils;

/**
 * Screen sizes and density, the status bar and the soft keyboard.
 */
public class ScreenUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getScreenWidth(DebugUtils.getContext());
    }

    public static int getScreenWidth(Context context) {
        // This is in the current orientation, so width and height swap when the device turns.
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(DebugUtils.getContext());
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    public static float getDensity() {
        // density is densityDpi/160; for example, 480 dpi gives 3.0.
        return getDisplayMetrics(DebugUtils.getContext()).density;
    }

    public static int getDpi() {
        return getDisplayMetrics(DebugUtils.getContext()).densityDpi;
    }

    public static float dpToPx(float dp) {
        // For example, 16 dp at density 3 gives 48 px, left unrounded.
        return dp * getDensity();
    }

    /**
     * The whole display in pixels, system bars included: {width, height}.
     */
    public static int[] getRealSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (windowManager != null) {
            // getRealSize counts the system bars, unlike the DisplayMetrics sizes.
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            // This fallback may leave out the system bars, so the size can be smaller than the
            // real display.
            DisplayMetrics metrics = getDisplayMetrics(context);
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        return new int[]{point.x, point.y};
    }

    /**
     * The diagonal of the display in inches.
     */
    public static double getScreenInches(Context context) {
        int[] size = getRealSize(context);
        DisplayMetrics metrics = getDisplayMetrics(context);
        // xdpi and ydpi are the physical pixels per inch, separate from densityDpi; for example,
        // 1080x2400 at 400 dpi gives 2.7 by 6.0 inches, a diagonal of about 6.58.
        double width = size[0] / (double) metrics.xdpi;
        double height = size[1] / (double) metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    public static int getStatusBarHeight(Context context) {
        // The system dimension is looked up by name; getIdentifier gives 0 when the platform lacks
        // it, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isPad(Context context) {
        // The size bits are ordered constants, so both LARGE and XLARGE screens count as pads.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet(Context context) {
        return isPad(context);
    }

    public static boolean isInMultiWindowMode(Context context) {
        // isInMultiWindowMode exists from API 24, and a non-activity context always gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof Activity
                && ((Activity) context).isInMultiWindowMode();
    }

    /**
     * Lets the activity's content reach under a transparent status bar.
     */
    public static void fitStatusBar(Activity activity) {
        // setStatusBarColor exists from Lollipop; on older versions the window is left as it is.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag draws its own scrim and stops setStatusBarColor from taking effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // OR keeps the flags already set; LAYOUT_FULLSCREEN lays content under the status bar and
        // LAYOUT_STABLE keeps the insets steady when bars change.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The keyboard attaches to the focused view, so focus is taken before asking.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a soft request that the system may decline.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token of a view that is not attached is null, and then the keyboard may
            // stay open.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    /**
     * Closes the soft keyboard an activity still holds, before it is destroyed.
     */
    public static void release(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view supplies the same window token.
        hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }
}
