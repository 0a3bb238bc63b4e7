/*
 * Turns on status-bar immersion for Activities that implement ImmersiveConfigProvider, choosing a
 * path by API level and by whether the device reports a MIUI version property or a Meizu brand,
 * both detected once in a static initializer. enableImmersiveMode gates each path on a bit of
 * ImmersiveConfig's flags, sets window flags, system UI visibility and status-bar color, applies
 * vendor icon color through reflection, and stores the bar height in the shared static
 * statusBarHeight. setViewPadding then shifts a view down by that height through one-shot pre-draw
 * listeners that read statusBarHeight when they fire, so enableImmersiveMode should have run by
 * then.
 */
package com.tencent.immersive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.base.ResourceIds.ViewIds;
import com.tencent.news.utils.Log2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ImmersiveHelper {

    /**
     * Shared by all Activities, so the last enableImmersiveMode call wins; it is set to 0 on the
     * disabled and unsupported paths and left untouched when the Activity does not implement the
     * provider.
     */
    public static int statusBarHeight = 0;
    private static boolean isMiui = false;
    private static boolean isMeizu = false;

    static {
        try {
            // Computed before the reflection below so the Meizu result holds even if reading the
            // MIUI property throws.
            isMeizu = isMeizuDevice();
            // SystemProperties is a hidden platform class reached by reflection; any Throwable
            // here leaves isMiui false.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get", new Class<?>[]{String.class});
            String miuiVersion = (String) getMethod.invoke(clazz, new Object[]{"ro.miui.ui.version.name"});
            Log2.i("ImmersiveHelper", "ro.miui.ui.version.name = " + miuiVersion);
            // A non-empty version name marks a MIUI device; null or "" both count as not MIUI.
            if (!TextUtils.isEmpty(miuiVersion)) {
                isMiui = true;
            } else {
                isMiui = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log2.i("ImmersiveHelper", "ro.miui.ui.version.name = null");
        }
    }

    public static boolean isMeizuDevice() {
        final String brand = android.os.Build.BRAND;
        // Case-insensitive, so "Meizu" and "MEIZU" both match; a null or empty brand is false.
        if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase("meizu"))
            return true;
        Log2.d("BRAND : " + android.os.Build.BRAND);
        return false;
    }

    /**
     * Returns true only when a path applied immersion, except the Meizu path, whose result is that
     * of the icon-color call. MIUI is tested before Meizu, and both return inside the Lollipop
     * block, so the generic API 23 and API 21–22 paths only run for other devices.
     */
    public static boolean enableImmersiveMode(Activity activity) {
        String activityName = activity.getClass().getName();

        //不符合沉浸式标准的Activity
        if (!isImmersiveActivity(activity)) {
            Log2.i("ImmersiveHelper", activityName + ", enableImmersiveMode failed, invalid activity");
            return false;
        }

        //该设备不开启沉浸式
        final int immersiveFlags = ImmersiveConfig.getImmersiveFlags();
        if (immersiveFlags == 0x0000) {
            statusBarHeight = 0;
            Log2.i("ImmersiveHelper", activityName + ", enableImmersiveMode failed, ImmersiveHelper disabled for any device");
            return false;
        }

        // The cast cannot fail here because isImmersiveActivity has just returned true.
        final ImmersiveConfigProvider immersive = (ImmersiveConfigProvider) activity;
        final Window win = activity.getWindow();

        //sysOS >= L
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //小米设备
            if (isMiui) {
                Log2.i("ImmersiveHelper", activityName + ", the device is valid MiuiVersion, and SysOS >= 21");
                // With the 0x1002 defaults from initDefaults, 0x1002 & 0x0002 = 0x0002, so MIUI
                // devices pass this gate.
                if ((immersiveFlags & 0x0002) == 0x0000) {
                    statusBarHeight = 0;
                    Log2.i("ImmersiveHelper", activityName + ", enableImmersiveMode failed, ImmersiveHelper disabled");
                    return false;
                }
                // The wrapper is built before the window flags change; its reported height is read
                // only at the end of the branch.
                final ImmersiveBarWrapper barWrapper = new ImmersiveBarWrapper(activity);
                // setStatusBarColor only takes effect when translucent status is cleared and the
                // window draws the system bar backgrounds, so both flag changes must come before
                // the color call.
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                View decorView = win.getDecorView();
                int flags = 0;
                // Full-screen mode lets content lay out under the status bar, which is why views
                // later need the statusBarHeight offset from setViewPadding.
                if (immersive.isFullScreenMode()) flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                if (immersive.isFullScreenMode())
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                flags |= immersive.isStatusBarLightMode() ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
                decorView.setSystemUiVisibility(flags);
                win.setStatusBarColor(immersive.getStatusBarColor());
                // Light mode asks MIUI for mode 3, which sets the dark-mode extra flag; otherwise
                // mode 2 clears it. A failure is only logged and the method still returns true.
                if (immersive.isStatusBarLightMode()) {
                    if (!setMiuiStatusBarMode(activity, 3))
                        Log2.i("ImmersiveHelper", activityName + ", setMiuiStatusBarFontColor failed, so try the other way");
                } else {
                    if (!setMiuiStatusBarMode(activity, 2))
                        Log2.i("ImmersiveHelper", activityName + ", setMiuiStatusBarFontColor failed, so try the other way");
                }
                statusBarHeight = barWrapper.getBarInfo().getHeight();
                Log2.i("ImmersiveHelper", activityName + ", enableImmersiveMode success");
                return true;
                //非小米设备
            } else if (isMeizu) {
                Log2.i("ImmersiveHelper", activityName + ", the device is Meizu , and SysOS >= 5.0");

                // This branch has no bit gate of its own; any nonzero flag value lets a non-MIUI
                // Meizu device through.
                final ImmersiveBarWrapper barWrapper = new ImmersiveBarWrapper(activity);
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                final View decorView = win.getDecorView();
                int flags = 0;
                if (immersive.isFullScreenMode()) flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                if (immersive.isFullScreenMode())
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                flags |= immersive.isStatusBarLightMode() ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
                decorView.setSystemUiVisibility(flags);
                win.setStatusBarColor(immersive.getStatusBarColor());
                // Height is stored before the icon-color call, so it is kept even when that
                // reflection fails and the method returns false.
                statusBarHeight = barWrapper.getBarInfo().getHeight();
                // A light status bar requests dark icons (isBlack true); otherwise the Meizu
                // dark-icon bit is cleared.
                final boolean success = immersive.isStatusBarLightMode() ? setMeizuStatusBarFontColor(activity, true) : setMeizuStatusBarFontColor(activity, false);
                if (success)
                    Log2.i("ImmersiveHelper", activityName + ", enableImmersiveMode success");
                else
                    Log2.e("ImmersiveHelper", activityName + ", enableImmersiveMode failed!");
                return success;
            }
        }
        //sysOS >= M
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log2.i("ImmersiveHelper", activityName + ", the device is common type, and SysOS >= 23");
            // With defaults, 0x1002 & 0x1000 = 0x1000, so this path proceeds on API 23+.
            if ((immersiveFlags & 0x1000) == 0x0000) {
                statusBarHeight = 0;
                Log2.i("ImmersiveHelper", activityName + ", enableImmersiveMode failed, ImmersiveHelper disabled");
                return false;
            }

            Log2.i("ImmersiveHelper", activityName + ", ImmersiveMode: " + "isFullScreen= " + immersive.isFullScreenMode() + " | " + "isNightMode= " + immersive.isStatusBarLightMode());

            final ImmersiveBarWrapper barWrapper = new ImmersiveBarWrapper(activity);
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = win.getDecorView();
            int flags = 0;
            if (immersive.isFullScreenMode()) flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (immersive.isFullScreenMode())
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            flags |= immersive.isStatusBarLightMode() ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
            decorView.setSystemUiVisibility(flags);
            win.setStatusBarColor(immersive.getStatusBarColor());

            statusBarHeight = barWrapper.getBarInfo().getHeight();
            Log2.i("ImmersiveHelper", activityName + ", enableImmersiveMode success");
            return true;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log2.i("ImmersiveHelper", activityName + ", the device is common type, and SysOS >= 21 and SysOS < 23");
            if ((immersiveFlags & 0x0001) == 0x0000) {
                statusBarHeight = 0;
                Log2.i("ImmersiveHelper", activityName + ", enableImmersiveMode failed, ImmersiveHelper disabled");
                return false;
            }
            final ImmersiveBarWrapper barWrapper = new ImmersiveBarWrapper(activity);
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(ImmersiveConfig.getDefaultStatusBarColor());
            statusBarHeight = barWrapper.getBarInfo().getHeight();
            Log2.i("ImmersiveHelper", activityName + ", enableImmersiveMode success");
            return true;
        }
        //sysOS >= 19 && < 21
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = 0;
            Log2.i("ImmersiveHelper", activityName + ", enableImmersiveMode failed, unsupported SysOS 1");
            return false;
        }
        //sysOS < 19
        statusBarHeight = 0;
        Log2.i("ImmersiveHelper", activityName + ", enableImmersiveMode failed, unsupported SysOS 2");

        return false;
    }

    /**
     * 设置小米手机状态栏透明模式和深色模式
     *
     * @param activity
     * @param mode     0(透明模式) or 1(透明模式+深色模式) or 2(浅色模式) or 3(深色模式)
     * @return 是否设置成功
     */

    private static boolean setMiuiStatusBarMode(Activity activity, int mode) {
        // Non-MIUI devices return false without touching reflection.
        if (!isMiui)
            return false;
        Window window = activity.getWindow();
        Class<?> clazz = window.getClass();
        try {
            // MIUI-only class; on other builds Class.forName throws and the method returns false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int EXTRA_FLAG_STATUS_BAR_TRANSPARENT = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParams);
            int EXTRA_FLAG_STATUS_BAR_DARK_MODE = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Mode 2 passes 0 as the first argument with the dark-mode flag as the second, while
            // mode 3 passes the flag in both; modes 0 and 1 also include the transparent flag.
            switch (mode) {
                case 0:
                    setExtraFlags.invoke(window, EXTRA_FLAG_STATUS_BAR_TRANSPARENT, EXTRA_FLAG_STATUS_BAR_TRANSPARENT);
                    break;
                case 1:
                    setExtraFlags.invoke(window, EXTRA_FLAG_STATUS_BAR_DARK_MODE | EXTRA_FLAG_STATUS_BAR_TRANSPARENT, EXTRA_FLAG_STATUS_BAR_DARK_MODE | EXTRA_FLAG_STATUS_BAR_TRANSPARENT);
                    break;
                case 2:
                    setExtraFlags.invoke(window, 0, EXTRA_FLAG_STATUS_BAR_DARK_MODE);
                    break;
                case 3:
                    setExtraFlags.invoke(window, EXTRA_FLAG_STATUS_BAR_DARK_MODE, EXTRA_FLAG_STATUS_BAR_DARK_MODE);
                    break;
                default:
                    // Any other mode returns false without calling setExtraFlags.
                    return false;
            }
            return true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Read-modify-write of a vendor field on the window's layout params, reached through
     * reflection; returns false after logging if any step throws, for example when the fields do
     * not exist on this build.
     */
    public static boolean setMeizuStatusBarFontColor(Activity activity, boolean isBlack) {
        boolean result = true;
        Window window = activity.getWindow();
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The dark-icon constant is static, so it is read with a null receiver.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Only the one bit changes: for example, with a bit of 4 and current flags of 5, true
            // leaves 5 and false gives 1.
            if (isBlack) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Pushes the changed params back to the window so the new flag takes effect.
            window.setAttributes(lp);
        } catch (Exception e) {
            Log2.e("ImmersiveHelper", "Meizu set status bar font color failed! " + e);
            result = false;
        }
        return result;
    }

    /**
     * Precondition: context is the Activity hosting the view, since it is cast to Activity
     * downstream. The view tag makes this run once per view.
     */
    public static void setViewPadding(final View view, final Context context, final int offsetType) {
        // A view with no tag yet returns null here, and the equals check then treats it as not yet
        // padded.
        if (!"PADDING_HAVE_SET".equals(view.getTag(ViewIds.mark_padding_have_set))) {
            // The tag is set before applyImmersivePadding runs its checks, so a view whose first
            // call did nothing (for example, not full screen) is still marked, and later calls
            // skip it.
            view.setTag(ViewIds.mark_padding_have_set, "PADDING_HAVE_SET");
            // Always adds the offset; the subtracting branch in applyImmersivePadding is not
            // reached from here.
            applyImmersivePadding(view, context, offsetType, true);
            Log2.d("ImmersiveHelper", "给当前view设置padding...");
        } else {
            Log2.w("ImmersiveHelper", "当前view已经设置过padding!无需重复设置!");
        }
    }

    public static class ImmersiveConfig {
        private static int defaultStatusBarColor;

        private static String defaultStatusBarColorHex;
        private static int immersiveFlags;

        static {
            // Runs initDefaults once when the class loads, so the getters never see unset values.
            initDefaults();
        }

        /**
         * Public, so callers can restore defaults. 0x1002 sets bits 0x1000 and 0x0002 and leaves
         * 0x0001 clear.
         */
        public static void initDefaults() {
            immersiveFlags = 0x1002;
            defaultStatusBarColorHex = "#FFAEAEAE";
            // Color.parseColor throws IllegalArgumentException on a malformed string, which would
            // fail class initialization.
            defaultStatusBarColor = Color.parseColor(defaultStatusBarColorHex);
        }


        public static int getDefaultStatusBarColor() {
            return defaultStatusBarColor;
        }

        public static int getImmersiveFlags() {
            return ImmersiveConfig.immersiveFlags;
        }
    }

    /**
     * Activities must implement this to be handled at all; enableImmersiveMode and
     * applyImmersivePadding cast the Activity to it to read color, light-mode and full-screen
     * settings.
     */
    public interface ImmersiveConfigProvider {
        // 底层是否支持titleBar
        boolean isSupportTitleBarImmersive();

        // 是否支持状态栏沉浸
        boolean isImmersiveEnabled();

        // 获取状态栏颜色
        int getStatusBarColor();

        // 是否为夜间模式
        boolean isStatusBarLightMode();

        // 是否全屏模式
        boolean isFullScreenMode();
    }

    /**
     * The only eligibility test: implementing the provider interface.
     */
    private static boolean isImmersiveActivity(Activity activity) {
        return (activity instanceof ImmersiveConfigProvider);
    }

    /**
     * 按flag给当前view实例动态调整高度、padding或margin，以让出状态栏高度
     *
     * @param view             需要调整的view实例
     * @param activity         当前view所在的Activity，需实现ImmersiveConfigProvider
     */
    private static void applyImmersivePadding(View view, Object activity, int flag, final boolean addOffset) {
        if (!isImmersiveActivity((Activity) activity)) {
            return;
        }
        final ImmersiveConfigProvider immersive = (ImmersiveConfigProvider) activity;
        if (!immersive.isImmersiveEnabled()) {
            return;
        }

        if (!immersive.isFullScreenMode()) {
            return;
        }

        if (flag == 0) {
            if (view == null) {
                return;
            }
            // The listener removes itself first, so the offset is applied once rather than on
            // every frame; returning true lets the frame draw.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    float viewHeight = view.getHeight();
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Grows the view and its top padding by the same amount, so the content keeps
                    // its size below the bar: a 100 px view with a 60 px bar becomes 160 px with
                    // 60 px more top padding. addOffset is not consulted here.
                    layoutParams.height = (int) (viewHeight + statusBarHeight);
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
                    view.setLayoutParams(layoutParams);
                    return true;
                }
            });
            return;
        } else if (flag == 1) {
            if (view == null) {
                return;
            }
            // Leaves the inset handling to the framework instead of statusBarHeight.
            view.setFitsSystemWindows(true);
            return;
        } else if (flag == 2) {
            if (view == null) {
                return;
            }
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    int paddingTop = view.getPaddingTop();
                    // addOffset chooses the direction: with a 60 px bar, a top padding of 10
                    // becomes 70, or -50 when subtracting.
                    if (addOffset) {
                        paddingTop += statusBarHeight;
                    } else {
                        paddingTop -= statusBarHeight;
                    }
                    view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
                    view.requestLayout();
                    return true;
                }
            });
            return;
        } else if (flag == 3) {
            if (view == null) {
                return;
            }
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Only these three layout-param types get the margin change; with any other
                    // type the margin is left as is, though requestLayout still runs.
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                        int topMargin = lp.topMargin;
                        if (addOffset) {
                            topMargin += statusBarHeight;
                        } else {
                            topMargin -= statusBarHeight;
                        }
                        lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin, lp.bottomMargin);
                        view.setLayoutParams(lp);
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
                        int topMargin = lp.topMargin;
                        if (addOffset) {
                            topMargin += statusBarHeight;
                        } else {
                            topMargin -= statusBarHeight;
                        }
                        lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin, lp.bottomMargin);
                        view.setLayoutParams(lp);
                    } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
                        int topMargin = lp.topMargin;
                        if (addOffset) {
                            topMargin += statusBarHeight;
                        } else {
                            topMargin -= statusBarHeight;
                        }
                        lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin, lp.bottomMargin);
                        view.setLayoutParams(lp);
                    }
                    // Requests a new layout pass so the changed margin is measured and placed.
                    view.requestLayout();
                    return true;
                }
            });
            return;
        }
    }
}
