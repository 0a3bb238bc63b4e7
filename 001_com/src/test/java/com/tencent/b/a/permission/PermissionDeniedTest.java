package com.tencent.b.a.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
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

        assertFalse(PermissionHelper.requestPermission(activity, PermissionPrompt.ROSE_RECORD_VOICE, listener));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // BaseActivity hands the system's answer on to PermissionHelper2.
        PermissionHelper2.onRequestPermissionsResult(activity, 110, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("[denied 110]", calls.toString());
    }
}
