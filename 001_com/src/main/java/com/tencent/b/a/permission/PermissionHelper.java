package com.tencent.b.a.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/**
 * PermissionRequest请求PermissionHelper进行请求
 *
 * Runs a PermissionRequest against the system: checks, the rationale dialog, the system prompt,
 * and the listener callbacks of the request code (onGranted, onRationale, onDenied).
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
        return requestPermissions(context, requestCode, permissions);
    }

    public static boolean hasPermissions(final Context context, final String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every permission is granted.
     */
    public static boolean getPermissionState(final Context context, final String... permissions) {
        return hasPermissions(context, permissions);
    }

    /**
     * Returns true, after onGranted, when all permissions are already granted. Otherwise, from an
     * activity, explains the request (PermissionDialog.showRationaleDialog) and on consent asks
     * the system; the answer arrives in onRequestPermissionsResult. Returns false then.
     */
    public static boolean requestPermissions(final Context context, final int requestCode, final String[] permissions) {
        if (hasPermissions(context, permissions)) {
            PermissionRequest.PermissionListener listener = PermissionRequest.getListener(requestCode);
            if (listener != null) {
                listener.onGranted(requestCode);
            }
            return true;
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        final Activity activity = (Activity) context;
        PermissionDialog.showRationaleDialog(activity, requestCode,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionRequest.PermissionListener listener = PermissionRequest.getListener(requestCode);
                        if (listener != null) {
                            listener.onRationale(requestCode);
                        }
                    }
                });
        return false;
    }

    /**
     * The system's answer. All granted: onGranted. Denied while the system would still ask
     * again: onRationale. Denied for good: the dialog that leads to the settings page, whose
     * cancel ends in onSettingsDismissed.
     */
    public static void onRequestPermissionsResult(final Activity activity, final int requestCode,
                                                  final String[] permissions, final int[] grantResults) {
        PermissionRequest.PermissionListener listener = PermissionRequest.getListener(requestCode);
        if (listener == null || permissions == null || grantResults == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    askAgain = true;
                }
            }
        }
        if (granted) {
            listener.onGranted(requestCode);
        } else if (askAgain) {
            listener.onRationale(requestCode);
        } else if (TextUtils.isEmpty(PermissionRequest.getSettingsMessage(requestCode))) {
            onSettingsDismissed(requestCode);
        } else {
            PermissionDialog.showSettingsDialog(activity, requestCode);
        }
    }

    /**
     * The user declined to open the settings page: onDenied.
     */
    public static void onSettingsDismissed(final int requestCode) {
        PermissionRequest.PermissionListener listener = PermissionRequest.getListener(requestCode);
        if (listener != null) {
            listener.onDenied(requestCode);
        }
    }
}
