/*
 * Opens the settings screens through their start methods and Robolectric, then checks what each
 * row leads to. row lays out the settings list so that rows 0 (cache), 4 (about) and 6 (privacy)
 * exist as views. The tests cover clearing a cache file, the about page and its four-tap debug
 * entry, the privacy switches against granted permissions, feedback held until a sign-in, and
 * sending zipped logs. Tests that sign in log out in @After, so the signed-out feedback test
 * starts signed out.
 */
package com.tencent.dreamreader.components.usercenter;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static com.tencent.dreamreader.components.ListTestSupport.finger;
import static com.tencent.dreamreader.components.ListTestSupport.hasText;
import static com.tencent.dreamreader.components.ListTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.system.Application;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen's rows (clear cache, about, privacy) and the feedback entry of the personal centre. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class SettingsScreensTest {

    @org.junit.After
    public void signOut() {
        LoginManager.LoginBinder.logout(() -> kotlin.Unit.INSTANCE);
    }

    private static SettingActivity settings() {
        SettingActivity.Companion.start();
        return Robolectric.buildActivity(SettingActivity.class, nextStarted()).setup().get();
    }

    /**
     * The RecyclerView is measured and laid out 4000 pixels tall so that its layout manager
     * creates views down to position 6. Otherwise findViewByPosition returns null for a position
     * with no view.
     */
    private static View row(SettingActivity settings, int position) {
        RecyclerView list = settings.findViewById(R.id.settingsContainerRv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void clearingTheCacheThenAboutAndFourTapsOnItsIconOpenTheDebugScreen() throws Exception {
        StartedApplication.awaitImagePipeline();
        java.io.File cached = new java.io.File(com.tencent.common.util.io.IOConstants.CACHE_DELTE_PATH, "home/page");
        cached.getParentFile().mkdirs();
        // 3 << 20 is 3,145,728 bytes, exactly 3 MB, which row 0 must then show as "3MB".
        java.nio.file.Files.write(cached.toPath(), new byte[3 << 20]);
        SettingActivity settings = settings();
        assertTrue(hasText(row(settings, 0), "3MB"));
        click(row(settings, 0).findViewById(R.id.root));
        // Clearing must drop the shown size to 0MB and delete the file.
        assertTrue(until(() -> hasText(row(settings, 0), "0MB")));
        assertFalse(cached.exists());

        click(row(settings, 4).findViewById(R.id.root));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted()).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.versionTv)).getText().toString().contains(AboutActivity.Companion.getVersionName()));
        View icon = about.findViewById(R.id.icon);
        // Three taps on the icon start nothing, and the fourth tap opens the debug screen.
        for (int i = 0; i < 3; i++) icon.performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        icon.performClick();
        Intent surprise = shadowOf(about).getNextStartedActivity();
        assertEquals(SurpriseDebugActivity.class.getName(), surprise.getComponent().getClassName());
        SurpriseDebugActivity debug = Robolectric.buildActivity(SurpriseDebugActivity.class, surprise).setup().get();
        // The debug screen must stay open rather than finish itself.
        assertFalse(debug.isFinishing());
        // Its build info: the repository (git.ini) without the host.
        debug.findViewById(R.id.get_svn_info).performClick();
        assertEquals("url=/reader/app.git\nbranch=master\n", ((TextView) debug.findViewById(R.id.setting_svn)).getText().toString());
    }

    @Test
    public void privacySettingsShowTheGrantedPermissionsAndTurningOneOffOpensTheSystemSettings() throws Exception {
        // Only RECORD_AUDIO is granted, so the microphone switch starts on and the camera switch
        // starts off.
        shadowOf(Application.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SettingActivity settings = settings();
        click(row(settings, 6).findViewById(R.id.root));
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        Switch mic = privacy.findViewById(R.id.recordPermissionSetting).findViewById(R.id.sw_settings_item_switch);
        Switch camera = privacy.findViewById(R.id.cameraPermissionSetting).findViewById(R.id.sw_settings_item_switch);
        assertTrue(mic.isChecked());
        assertFalse(camera.isChecked());
        mic.performClick();
        // Tapping a switch that is on opens the system's app details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(privacy).getNextStartedActivity().getAction());
    }

    @Test
    public void aPrivacySwitchTurnedOnShowsOffWhenTheExplanationIsRefused() throws Exception {
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class,
                new Intent(Application.getInstance(), PrivacySettingActivity.class)).setup().get();
        Switch camera = privacy.findViewById(R.id.cameraPermissionSetting).findViewById(R.id.sw_settings_item_switch);
        finger(camera);
        // Refusing the explanation dialog with its negative button must leave the camera switch
        // off.
        finger(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(camera.isChecked());
    }

    @Test
    public void feedbackWaitsForTheSignInThenOpensTheSupportPage() throws Exception {
        UserCenterActivity.Companion.start();
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, nextStarted()).setup().get();
        click(centre.findViewById(R.id.feedBackItem));
        // Two seconds of main-loop time pass with no activity started while the user is signed
        // out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStarted());

        signIn("code-lin");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once signed in, the held feedback request goes on and opens SupportActivity.
        Intent intent = nextStarted();
        assertEquals(SupportActivity.class.getName(), intent.getComponent().getClassName());
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
        String url = shadowOf((WebView) support.findViewById(R.id.h0)).getLastLoadedUrl();
        // The WebView at R.id.h0 must have loaded a URL that carries both &data= and &custom=.
        assertTrue(url, url.contains("&data=") && url.contains("&custom="));
    }
    @Test
    public void aboutSendsTheZippedLogsToQqThroughTheFileProvider() throws Exception {
        signIn("code-lin");
        SettingActivity settings = settings();
        click(row(settings, 4).findViewById(R.id.root));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted()).setup().get();
        click(about.findViewById(R.id.rightText));
        android.app.AlertDialog choice = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Item 1 of the choice dialog is the one that sends the logs.
        shadowOf(choice).clickOnItem(1);
        // The start can come after background work, so the test waits with peek before taking the
        // intent.
        assertTrue(until(() -> shadowOf(about).peekNextStartedActivity() != null));
        Intent toQq = shadowOf(about).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQq.getComponent().getPackageName());
        android.net.Uri logs = toQq.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached stream must be a content URI from the app's file provider, pointing at a
        // .zip file.
        assertEquals("com.tencent.dreamreader.file_provider", logs.getAuthority());
        assertTrue(logs.getPath(), logs.getPath().endsWith(".zip"));
    }
}
