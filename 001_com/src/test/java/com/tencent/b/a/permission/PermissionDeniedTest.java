/*
 * Drives PermissionHelper through Robolectric's shadow dialogs and main looper. Pressing the first
 * dialog's positive button leads to a system request for RECORD_AUDIO. A PERMISSION_DENIED answer
 * fed to onRequestPermissionsResult then brings up a second dialog, whose button decides the
 * ending. The first test cancels and expects exactly one onDenied. The other two press the
 * positive button and expect the app details settings intent to start: once from the record
 * prompt, and once from showDeniedDialog for READ_PHONE_STATE.
 */
package com.tencent.b.a.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Recording asks for the microphone: the rationale is accepted, the system answers "deny" for good, and
 * the user cancels the settings prompt, so the request ends on the listener's denied path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionDeniedTest {

    @Test
    public void microphoneDeniedForGoodEndsInOnDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        PermissionRequest.PermissionListener listener = new PermissionRequest.PermissionListener() {
            @Override
            public void onDenied(int requestCode) {
                calls.add("denied " + requestCode);
            }

            @Override
            public void onGranted(int requestCode) {
                calls.add("granted " + requestCode);
            }
        };

        // requestPermission returns false while the permission is not held; the listener hears the
        // outcome only after the dialogs finish.
        assertFalse(PermissionHelper.requestPermission(activity, PermissionPrompt.ROSE_RECORD_VOICE, listener));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted, so the permission request exists before the assertion reads
        // it.
        ShadowLooper.idleMainLooper();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // BaseActivity hands the system's answer on to PermissionHelper.
        PermissionHelper.onRequestPermissionsResult(activity, PermissionPrompt.ROSE_RECORD_VOICE.getRequestCode(), new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Exactly one call: onDenied with the prompt's request code, and no onGranted.
        assertEquals("[denied 110]", calls.toString());
    }

    /** A device whose Settings app resolves the app details action but has no InstalledAppDetails class. */
    private static Intent appDetailsWithoutInstalledAppDetails(Activity activity) {
        // Clears earlier started activities so getNextStartedActivity sees only the settings
        // screen. checkActivities(true) makes startActivity throw for an intent nothing resolves.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent details = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName()));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        // Only an AppDetails component is registered, so just the action-plus-package-URI intent
        // resolves; any other target would throw.
        settings.activityInfo.name = "com.android.settings.AppDetails";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(details, settings);
        return details;
    }

    @Test
    public void goingToSettingsFromTheRecordPromptOpensTheAppsDetails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionRequest.PermissionListener listener = new PermissionRequest.PermissionListener() {
            @Override public void onDenied(int requestCode) { }
            @Override public void onGranted(int requestCode) { }
        };

        PermissionHelper.requestPermission(activity, PermissionPrompt.ROSE_RECORD_VOICE, listener);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        PermissionHelper.onRequestPermissionsResult(activity, PermissionPrompt.ROSE_RECORD_VOICE.getRequestCode(), new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        // Built only now so the clear drops whatever the earlier steps started.
        Intent details = appDetailsWithoutInstalledAppDetails(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // filterEquals compares action, data, type, package, component and categories but not
        // extras.
        assertTrue(details.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void goingToSettingsFromTheStartsDeniedPromptOpensTheAppsDetails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent details = appDetailsWithoutInstalledAppDetails(activity);

        PermissionDialog.showDeniedDialog(activity, dialog -> { }, Manifest.permission.READ_PHONE_STATE);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(details.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }
}
