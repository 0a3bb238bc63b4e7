/*
 * Defines a permission request as a set of permissions, a request code and the text for each step
 * of the flow. Static lookups find a request by code in PermissionPrompt.ALL, and they are how
 * PermissionHelper and PermissionDialog get texts and listeners. An unknown code yields "" for
 * each text and null for the listener. A listener set on an instance reaches the callbacks only
 * when that instance is the one the lookup finds in ALL.
 */
package com.tencent.b.a.permission;

import java.lang.ref.WeakReference;

/**
 * 权限请求定义
 *
 */

public class PermissionRequest {
    /**
     * 权限申请的名称
     */
    String name;
    /**
     * 解释权限的文案
     */
    String rationaleMessage;
    /**
     * 拒绝权限时提示的文案
     */
    String deniedMessage;
    /**
     * 再次拒绝权限时提示的文案
     */
    String reportMessage;
    /**
     * 设置中的解释文案
     */
    String settingsMessage;
    /**
     * 权限事件相应的code
     */
    int requestCode;
    /**
     * 权限组合
     */
    String[] permissions;
    /**
     * 监听
     */
    WeakReference<PermissionListener> listenerRef;

    /**
     * The varargs array is stored as given, without a copy.
     */
    public PermissionRequest(final String name,
                             final String rationaleMessage, final String deniedMessage, final String reportMessage,
                             final String settingsMessage, final int requestCode,
                             final String... permissions) {
        this.name = name;
        this.rationaleMessage = rationaleMessage;
        this.deniedMessage = deniedMessage;
        this.reportMessage = reportMessage;
        this.settingsMessage = settingsMessage;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    public PermissionRequest() {
    }

    /**
     * Each call replaces the earlier reference. The reference is weak, so a listener with no other
     * strong reference can be collected, and the callbacks then stop. Passing null leaves a
     * reference whose get() is null.
     */
    public void setListener(final PermissionListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public String getRationaleMessage() {
        return rationaleMessage;
    }

    public String getDeniedMessage() {
        return deniedMessage;
    }

    public String getReportMessage() {
        return reportMessage;
    }

    public String getSettingsMessage() {
        return settingsMessage;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean matchesCode(final int requestCode) {
        return requestCode == getRequestCode();
    }

    /**
     * Returns null both before any setListener call and after the listener has been collected.
     */
    public PermissionListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    /**
     * A linear scan over ALL; if two entries share a code, the first one in the list wins.
     */
    public static PermissionRequest findByCode(final int requestCode) {
        for (final PermissionRequest request : PermissionPrompt.ALL) {
            if (request.matchesCode(requestCode)) {
                return request;
            }
        }
        return null;
    }

    /**
     * The "" fallback lets callers treat an unknown code like an empty text through their
     * TextUtils.isEmpty checks.
     */
    public static String getRationaleMessage(final int requestCode) {
        final PermissionRequest request = findByCode(requestCode);
        return request == null ? "" : request.getRationaleMessage();
    }

    public static String getDeniedMessage(final int requestCode) {
        final PermissionRequest request = findByCode(requestCode);
        return request == null ? "" : request.getDeniedMessage();
    }

    public static String getReportMessage(final int requestCode) {
        final PermissionRequest request = findByCode(requestCode);
        return request == null ? "" : request.getReportMessage();
    }

    public static String getSettingsMessage(final int requestCode) {
        final PermissionRequest request = findByCode(requestCode);
        return request == null ? "" : request.getSettingsMessage();
    }

    public static PermissionListener getListener(final int requestCode) {
        final PermissionRequest def = findByCode(requestCode);
        return def == null ? null : def.getListener();
    }

    /**
     * Clearing goes through setListener(null), so later getListener lookups for this code return
     * null.
     */
    public static void clearListener(final int requestCode) {
        final PermissionRequest def = findByCode(requestCode);
        if (def != null) {
            def.setListener(null);
        }
    }

    /**
     * A class with default bodies rather than an interface: onRationale and onDenied show toasts
     * through PermissionDialog, and onGranted does nothing. A subclass that overrides them without
     * calling super drops the toast.
     */
    public static class PermissionListener {
        /**
         * 被拒绝，提示权限被拒绝的文案
         */
        public void onRationale(final int requestCode) {
            PermissionDialog.reportRationale(requestCode);
        }

        /**
         * 用户依然拒绝时提示
         */
        public void onDenied(final int requestCode) {
            PermissionDialog.reportDenied(requestCode);
        }

        /**
         * 授予该权限后执行的动作
         */
        public void onGranted(final int requestCode) {
        }
    }
}
