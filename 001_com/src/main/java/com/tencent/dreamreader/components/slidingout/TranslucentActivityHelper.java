/*
 * Switches an activity's window into and out of translucent mode by calling hidden Activity
 * methods through reflection. A static initializer resolves them once: convertFromTranslucent, the
 * nested listener type whose simple name contains TranslucentConversionListener, and
 * convertToTranslucent, which on Lollipop and above takes an extra ActivityOptions parameter.
 * Lookups stop at the first failure, which is printed. A method left null makes its matching
 * public call do nothing. The IfKitkat variants act only when the OS version string contains
 * "4.4".
 */
package com.tencent.dreamreader.components.slidingout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import com.tencent.news.utils.platform.DeviceInfo;
import com.tencent.news.utils.platform.SdkVersion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 用于hack触发Activity进出translucent操作
 */
public class TranslucentActivityHelper {

    private static Field componentField;
    private static Method convertFromTranslucentMethod;
    private static Method convertToTranslucentMethod;
    private static Class<?> translucentListenerClass;

    static {
        initTranslucentMethods();
        initComponentField();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void initTranslucentMethods() {
        try {
            Class<?> activityClass = Class.forName("android.app.Activity");

            // 获取android.app.Activity#convertFromTranslucent方法
            convertFromTranslucentMethod = activityClass.getDeclaredMethod("convertFromTranslucent");
            convertFromTranslucentMethod.setAccessible(true);

            // 查找TranslucentConversionListener类型
            Class<?>[] declaredClasses = activityClass.getDeclaredClasses();
            translucentListenerClass = null;
            // Takes the first nested class whose simple name matches; if none matches, the field
            // stays null.
            for (Class<?> declaredClass : declaredClasses) {
                if (declaredClass.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentListenerClass = declaredClass;
                    break;
                }
            }

            // android.app.Activity#convertToTranslucent方法
            if (SdkVersion.isLollipopOrAbove()) {
                convertToTranslucentMethod = activityClass.getDeclaredMethod("convertToTranslucent", translucentListenerClass, ActivityOptions.class);
            } else {
                convertToTranslucentMethod = activityClass.getDeclaredMethod("convertToTranslucent", translucentListenerClass);
            }
            convertToTranslucentMethod.setAccessible(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void initComponentField() {
        try {
            // Resolved in its own try block, so a failure here does not affect the translucent
            // method lookups.
            componentField = Class.forName("android.app.Activity").getDeclaredField("mComponent");
            componentField.setAccessible(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果 OS 版本是 KitKat，则选择性调用 {@link #convertFromTranslucent(Activity)}
     */
    public static void convertFromTranslucentIfKitkat(Activity translucentActivity) {
        // Matches any version string containing "4.4", such as "4.4.2"; every other version
        // returns without calling.
        if (!DeviceInfo.getOsVersion().contains("4.4")) {
            return;
        }
        convertFromTranslucent(translucentActivity);
    }

    /**
     * 通过反射调用 Activity#convertFromTranslucent()
     *
     * @param translucentActivity 透明状态的 Activity
     */
    public static void convertFromTranslucent(Activity translucentActivity) {
        if (translucentActivity == null) {
            return;
        }
        try {
            if (convertFromTranslucentMethod != null) {
                // Reflection errors, including any exception thrown inside the hidden method, are
                // printed and not passed on.
                convertFromTranslucentMethod.invoke(translucentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果 OS 版本是 KitKat，则选择性调用 {@link #convertToTranslucent(Activity, ProxyInvocationHandler)}
     */
    public static void convertToTranslucentIfKitkat(Activity translucentActivity, ProxyInvocationHandler invocationHandler) {
        if (!DeviceInfo.getOsVersion().contains("4.4")) {
            return;
        }
        convertToTranslucent(translucentActivity, invocationHandler);
    }

    /**
     * 通过反射调用 android.app.Activity#convertToTranslucent(TranslucentConversionListener[, ActivityOptions])
     */
    public static void convertToTranslucent(Activity translucentActivity, ProxyInvocationHandler invocationHandler) {
        if (translucentActivity == null) {
            return;
        }
        try {
            if (convertToTranslucentMethod != null) {
                Object proxyShell = null;
                if (invocationHandler != null) {
                    // The proxy implements the hidden listener type through the given handler;
                    // without a handler, null is passed as the listener.
                    proxyShell = invocationHandler.createProxy(translucentListenerClass);
                }
                if (SdkVersion.isLollipopOrAbove()) {
                    // The trailing null fills the ActivityOptions argument of the two-parameter
                    // form.
                    convertToTranslucentMethod.invoke(translucentActivity, proxyShell, null);
                } else {
                    convertToTranslucentMethod.invoke(translucentActivity, proxyShell);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
