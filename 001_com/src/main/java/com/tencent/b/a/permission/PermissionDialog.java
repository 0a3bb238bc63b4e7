/*
 * Builds the permission flow's dialogs and toasts. Each request code is turned into its text
 * through PermissionRequest's static lookups, and an empty text changes or skips the step.
 * showRationaleDialog hands both of its buttons to the caller's listeners. showSettingsDialog
 * opens the app's system details page, or on cancel reports back through
 * PermissionHelper.onSettingsDismissed. showDeniedDialog builds its text from the permission names
 * it is given. Each dialog is made non-cancelable, so it closes only through one of its two
 * buttons.
 */
package com.tencent.b.a.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.common.util.TipsToast;
import com.tencent.news.res.R;

import java.util.Locale;

/**
 * 权限申请对话框
 *
 */

public class PermissionDialog {

    /**
     * The code passed to startActivityForResult when the settings page is opened, so the
     * activity's result callback can tell that return apart from others; it is static and not
     * final, so any caller can change it.
     */
    public static int settingsRequestCode = 101;

    /**
     * 弹出提示框，解释权限
     */
    public static void showRationaleDialog(final Activity activity, final int requestCode,
                                           final DialogInterface.OnClickListener confirmListener,
                                           final DialogInterface.OnClickListener dismissListener) {
        if (activity == null) {
            return;
        }
        // Unknown codes yield "", and a code with no rationale text skips the dialog: the confirm
        // listener runs at once with a null dialog and 0, as if the user had agreed.
        String message = PermissionRequest.getRationaleMessage(requestCode);
        if (TextUtils.isEmpty(message)) {
            confirmListener.onClick(null, 0);
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Common_Dialog)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("允许", confirmListener)
                .setNegativeButton("拒绝", dismissListener)
                .create();
        // With outside touches and the back key both disabled, the flow can only go on through one
        // of the two buttons, so a listener is always reached.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 弹对话框提示用户在设置里开启权限。
     */
    public static void showSettingsDialog(final Activity activity, final int requestCode) {
        if (activity == null) {
            return;
        }
        // Unlike the rationale dialog, an empty settings text ends here with no callback;
        // PermissionHelper checks the same text first and calls onSettingsDismissed itself in that
        // case.
        String message = PermissionRequest.getSettingsMessage(requestCode);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // An activity that is already finishing gets no dialog, and again no callback is made.
        if (activity.isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Common_Dialog)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Opens this app's detail page through an explicit settings component,
                        // or through the action alone where that component is missing.
                        intent.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.applications.InstalledAppDetails"));
                        // The "package:" URI tells the details screen which app to show, here the
                        // calling activity's own package.
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        try {
                            // The retry keeps the action and package data and drops only the
                            // component; an exception from the second start is not caught here.
                            activity.startActivityForResult(intent, settingsRequestCode);
                        } catch (Exception e) {
                            intent.setComponent(null);
                            activity.startActivityForResult(intent, settingsRequestCode);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling hands control back to PermissionHelper for this request
                        // code.
                        PermissionHelper.onSettingsDismissed(requestCode);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 权限已被拒绝，需要手动在系统设置界面开启。
     */
    public static void showDeniedDialog(final Activity activity, final DialogInterface.OnCancelListener cancelListener,
                                        final String... permissions) {
        if (activity == null) {
            return;
        }
        // No permission names means there is nothing to put in the text, so no dialog is shown.
        if (permissions.length == 0) {
            return;
        }
        final String message = buildMessage(permissions);
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Common_Dialog)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both buttons end in cancelListener, so the caller hears that the dialog
                        // closed whichever choice the user made; here this happens after the jump
                        // to settings.
                        PermissionJumper.jumpToPermissionSettings(activity);
                        cancelListener.onCancel(dialogInterface);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        cancelListener.onCancel(dialogInterface);
                    }
                })
                .setOnCancelListener(cancelListener)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Joins the translated names with Chinese separators chosen by count, then puts the joined
     * text in both placeholders. For example, location and storage give "位置和存储", which appears
     * before "权限被拒绝。" and again in the settings sentence, with %n adding the platform line break.
     */
    private static String buildMessage(final String[] permissions) {
        String perNames = "";
        switch (permissions.length) {
            case 1:
                perNames = String.format(Locale.CHINA, "%s", toPermissionNames(permissions));
                break;
            case 2:
                perNames = String.format(Locale.CHINA, "%s和%s", toPermissionNames(permissions));
                break;
            case 3:
                perNames = String.format(Locale.CHINA, "%s，%s和%s", toPermissionNames(permissions));
                break;
            default:
                break;
        }
        return String.format(Locale.CHINA,
                "%s权限被拒绝。%n请到设置中允许示例应用使用您的" + "%s" + "权限。",
                perNames, perNames
        );
    }

    /**
     * Maps three manifest permissions to short labels (location, phone, storage) in the order
     * given. For example, [ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE] gives ["位置", "存储"]. The
     * array is returned as Object[] so it spreads into String.format's varargs.
     */
    private static Object[] toPermissionNames(final String[] permissions) {
        int index = 0;
        final String[] names = new String[permissions.length];
        for (final String permission : permissions) {
            if (android.Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                names[index++] = "位置";
            } else if (android.Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                names[index++] = "电话";
            } else if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                names[index++] = "存储";
            }
        }
        return names;
    }


    /**
     * 根据requestCode提示权限被拒绝的文案
     */
    public static void reportRationale(int requestCode) {
        // This is the default action of PermissionListener.onRationale, and it does nothing when
        // the code is unknown or its denied text is empty.
        String deniedMsg = PermissionRequest.getDeniedMessage(requestCode);
        if (!TextUtils.isEmpty(deniedMsg)) {
            TipsToast.getInstance().showTipsOld(deniedMsg);
        }
    }

    /**
     * 根据requestCode提示权限再次被拒绝的文案
     */
    public static void reportDenied(int requestCode) {
        // This is the default action of PermissionListener.onDenied, and it shows the report text
        // rather than the denied text.
        String reportMessage = PermissionRequest.getReportMessage(requestCode);
        if (!TextUtils.isEmpty(reportMessage)) {
            TipsToast.getInstance().showTipsCompat(reportMessage);
        }
    }

}
