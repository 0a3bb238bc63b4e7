/*
 * Wraps common View operations (visibility, text, selection, position, alpha, listeners,
 * reparenting) and builds readable names for activities, views, objects and resources. The setters
 * do nothing when the view is null, so callers can pass views that may be missing. Name helpers
 * return "null" or "debug_only" instead of failing, and the debug check goes through DebugUtils.
 */
package com.tencent.news.utils.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.lang.ReflectUtils;
import com.tencent.news.utils.platform.DeviceUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * View操作帮助类
 *
 * 特点1：1. 单纯的View类操作，避免业务逻辑与View操作耦合
 *
 */
public class ViewHelper {

    private static final AtomicInteger idGenerator = new AtomicInteger(1);

    /**
     * 仅当可见性变化时才会去改变
     */
    public static void setVisibilityIfChanged(View view, int visibility) {
        // Skips the call when the visibility already matches, so no redundant setVisibility
        // reaches the view.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 若View不为null，则设置文本
     */
    public static void setTextSafe(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * 若View不为null，则设置selected
     */
    public static void setSelectedSafe(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * 若View不为null，则将View的selected取反
     */
    public static void toggleSelected(View view) {
        if (view != null) {
            // Reads the current selected state and writes its inverse, so two calls restore the
            // original state.
            view.setSelected(!view.isSelected());
        }
    }

    /**
     * 获取Activity的DecorView对象
     */
    public static ViewGroup getDecorViewOf(Context context) {
        // A non-Activity context returns null, as does a ContextWrapper around an Activity,
        // because instanceof does not unwrap it.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getWindow() != null) {
                return (ViewGroup) activity.getWindow().getDecorView();
            }
        }
        return null;
    }

    /**
     * 获取Activity的ContentView对象
     */
    public static ViewGroup getContentViewOf(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            // android.R.id.content is the frame that holds the layout set by setContentView. Null
            // comes back when it is absent or is not a ViewGroup.
            View contentView = activity.findViewById(android.R.id.content);
            if (contentView instanceof ViewGroup) {
                return (ViewGroup) contentView;
            }
        }
        return null;
    }

    /**
     * 将View添加到ViewGroup中去，并且确保View没有其他Parent
     * 添加之前，如果已经存在Parent，会先从Parent中移除
     */
    public static void addViewSafe(ViewGroup parent, View view) {
        // With forceCheck true, a view already in this same parent is removed and added again,
        // which moves it to the end of the child list.
        addViewSafe(parent, view, true, null);
    }

    /**
     * 将View添加到ViewGroup中去
     *
     * @param parent         添加到的父容器
     * @param view           待添加的View
     * @param forceCheck     如果设置为true，则如果当前已有parent，会先从parent中移除，保证一定可以正常添加到指定父容器
     * @param layoutParams   为null时使用默认布局参数
     */
    public static void addViewSafe(ViewGroup parent, View view, boolean forceCheck, ViewGroup.LayoutParams layoutParams) {
        if (parent == null || view == null) {
            return;
        }

        // Check parent
        if (view.getParent() != null) {
            // With forceCheck false, a view already in this parent is left where it is. A view in
            // a different parent is detached first, because addView throws IllegalStateException
            // for a view that already has a parent.
            if (forceCheck || view.getParent() != parent) {
                removeFromParent(view);
            } else {
                return;
            }
        }

        // Add
        if (layoutParams != null) {
            // Given params replace any the view carries. Without them, addView uses the view's own
            // params or the parent's defaults.
            parent.addView(view, layoutParams);
        } else {
            parent.addView(view);
        }
    }

    /**
     * 从父View中移除
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }

        // A parent that is not a ViewGroup, such as the ViewRootImpl above a window's root view,
        // is left untouched.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }


    /**
     * 设置View Y
     */
    public static void setViewY(View view, float y) {
        if (view != null) {
            view.setY(y);
        }
    }

    /**
     * 设置View Translation X
     */
    public static void setViewTranslationX(View view, float y) {
        // The parameter named y holds the X translation.
        if (view != null) {
            view.setTranslationX(y);
        }
    }

    /**
     * 设置View的Alpha
     */
    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * 获取Activity的名称
     */
    public static String getActivityName(Activity activity) {
        if (activity != null) {
            return activity.getClass().getSimpleName();
        } else {
            return "null";
        }
    }

    /**
     * 获取Activity的名称，Debug模式才打印名称，Release包显示为“debug_only”
     */
    public static String getActivityNameForDebug(Activity activity) {
        // Release builds return a fixed string, so class names are exposed only in debug mode.
        if (DebugUtils.isDebugMode()) {
            return getActivityName(activity);
        } else {
            return "debug_only";
        }
    }

    /**
     * 获取View的名称
     */
    public static String getViewName(View view) {
        if (view != null) {
            return view.getClass().getSimpleName();
        } else {
            return "null";
        }
    }

    /**
     * 获取View的名称，Debug模式才打印名称，Release包显示为“debug_only”
     */
    public static String getViewNameForDebug(View view) {
        if (DebugUtils.isDebugMode()) {
            return getViewName(view);
        } else {
            return "debug_only";
        }
    }

    private static int cachedFlag = -1;
    private static int defaultFlags = 0;
    /**
     * 判断View有没设置Click事件
     * 低版本系统通过反射读取mOnClickListener或mListenerInfo中的mOnClickListener
     */
    public static boolean hasClickListener(View v) {
        // API 15 and later use the public hasOnClickListeners. Older releases are checked by
        // reflection, first for a listener field on View itself, then inside its mListenerInfo
        // holder. v must be non-null here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return v.hasOnClickListeners();
        }
        if (ReflectUtils.getField(v, "mOnClickListener") != null) {
            return true;
        }
        Object listenerInfo = ReflectUtils.getField(v, "mListenerInfo");
        return listenerInfo != null && ReflectUtils.getField(listenerInfo, "mOnClickListener") != null;
    }

    /**
     * 设置Click事件
     */
    public static void setClickListenerSafe(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 获取Object的class name, Object为Null时返回"null"
     */
    public static String getSimpleClassName(Object obj) {
        if (obj == null) {
            return "null";
        } else {
            return obj.getClass().getSimpleName();
        }
    }

    /**
     * 安全地获取resId对应的名字
     */
    public static String getResourceNameSafe(int resId) {
        try {
            Resources resources = DebugUtils.getContext().getResources();
            return resources.getResourceName(resId);
        } catch (Exception e) {
            // Any failure, such as Resources.NotFoundException for an unknown id, gives a message
            // with the raw id instead of throwing.
            return "获取资源名失败：" + resId;
        }
    }

    /**
     * 调用View的setOverScrollMode，确保不抛出异常
     * 当View为null时不调用
     * 版本自己会校验
     */
    public static void setOverScrollModeSafe(View view, int overScrollMode) {
        if (view == null) {
            return;
        }

        // The call runs only on GINGERBREAD_MR1 (API 10) or later; older devices skip it silently.
        if (DeviceUtils.getSdkInt() >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            view.setOverScrollMode(overScrollMode);
        }
    }

}
