package com.tencent.b.a.permission;

import android.content.Context;

/**
 * PermissionRequest请求PermissionHelper进行请求
 *
 */

public class PermissionHelper {

    /**
     * 请求权限
     */
    public static boolean requestPermission(final Context context, final PermissionRequest request,
                                            final PermissionRequest.PermissionListener listener) {
        // Returns false without setting the listener, so nothing is attached to the request in
        // this case.
        if (context == null || request == null) {
            return false;
        }
        final int requestCode = request.getRequestCode();
        final String[] permissions = request.getPermissions();
        // The listener is stored before the request goes out, so callbacks can find it by request
        // code. The request holds it only weakly, so the caller must keep its own reference or the
        // callbacks are lost.
        request.setListener(listener);
        return PermissionHelper2.requestPermissions(context, requestCode, permissions);
    }
}
