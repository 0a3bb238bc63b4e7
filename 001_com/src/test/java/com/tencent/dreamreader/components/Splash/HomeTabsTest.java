/*
 * Drives the launcher's home under Robolectric through tab switching, the search entry, the back
 * key and the delayed permission prompt. Each test builds the home with ListTestSupport.home, then
 * acts on it directly or through Robolectric shadows. The main looper is advanced by hand, so
 * posted and delayed work runs only when a test idles it. tab and back are small helpers shared by
 * the tests. answer plays the system permission screen's part, so it must be called once per
 * requested permission, in the order the home asks for them.
 */
package com.tencent.dreamreader.components.Splash;

import static com.tencent.dreamreader.components.ListTestSupport.articles;
import static com.tencent.dreamreader.components.ListTestSupport.find;
import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.home;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static com.tencent.dreamreader.components.ListTestSupport.dialog;
import static com.tencent.dreamreader.components.ListTestSupport.finger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.search.SearchActivity;
import com.tencent.dreamreader.components.search.view.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home as the launcher shows it: the bottom tabs, the search icon, the back key, and the permission prompt 15 s after the home shows with the answers it gets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class HomeTabsTest {

    /**
     * Reads the current item of the pager found under that id, so a tab is identified by its
     * zero-based page position and not by its label.
     */
    private static int tab(MainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.xy)).getCurrentItem();
    }

    /**
     * Sends both the down and the up event of one press, since a key handler may act on either of
     * them.
     */
    private static void back(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchByTapByExtraAndByBroadcast() throws Exception {
        // The extra "3" lands on page 2, while "0" below lands on page 0, so the home maps the
        // received tab number to a page rather than using it as the index.
        MainActivity activity = home(new Intent().putExtra("tabindex", "3"));
        assertEquals(2, tab(activity));
        activity.findViewById(R.id.random).performClick();
        assertEquals(1, tab(activity));
        // onNewIntent is called directly, as the system does when the running home is brought
        // forward with a new intent; it reads the same tabindex extra.
        activity.onNewIntent(new Intent().putExtra("tabindex", "0"));
        assertEquals(0, tab(activity));
        // The action name comes from MainActivity's companion, so the broadcast matches the action
        // the home's receiver listens for.
        activity.sendBroadcast(new Intent(MainActivity.Companion.getACTION_SWITCH_TAB()).putExtra("tabindex", "3"));
        // The broadcast is delivered through the main looper; without idling it, the tab check
        // would run before the receiver does.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tab(activity));
    }

    @Test
    public void theSearchBarsIconOpensSearchWhichListsTheMatchingWorks() throws Exception {
        MainActivity activity = home(new Intent());
        // Robolectric records a started activity but does not launch it, so the intent is taken
        // with nextStarted and the search page is built from it by hand.
        click(find(activity.getWindow().getDecorView(), SearchView.class));
        Intent started = nextStarted();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        EditText input = search.findViewById(R.id.inputSearch);
        input.setText("书");
        // The query is submitted through the IME search action on the input, as the keyboard's
        // search key would submit it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // until polls because the results arrive asynchronously; the listed titles must match
        // exactly, including their order.
        assertTrue(until(() -> articles(search.getWindow().getDecorView()).toString().equals("[图书馆延长开放, 读书的三种方法]")));
        // The first recorded v1/search request must carry the typed text as its query parameter.
        assertEquals("书", StartedApplication.server.requests("v1/search").get(0).param("query"));
    }

    @Test
    public void backHidesTheTaskOrShowsTheHintAndQuitsOnASecondPressWithinTwoSeconds() throws Exception {
        MainActivity activity = home(new Intent());
        // Clears any toast left over from setup, so the null check below sees only what the back
        // press produced.
        ShadowToast.reset();
        back(activity);
        // The home built by ListTestSupport.home is its task's root, so back moves the task to the
        // background instead of finishing it, and no hint toast appears.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        // A page that is not its task's root cannot hide the task: the hint shows instead.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(other).setIsTaskRoot(false);
        back(other);
        assertEquals(other.getString(R.string.bb), ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 s lets the first press expire, so the next press again only shows the hint;
        // the press after that, within two seconds, finishes the page.
        Thread.sleep(2100);
        back(other);
        assertFalse(other.isFinishing());
        back(other);
        assertTrue(other.isFinishing());
    }

    /** The system's answer to the permission asked last, as the permission screen returns it. */
    private static void answer(MainActivity activity, String permission, int result) {
        // Runs pending work first, so the permission request started by the previous step has been
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked;
        // Skips any other activities started for a result until it reaches the one carrying the
        // platform's REQUEST_PERMISSIONS action.
        do {
            asked = shadowOf(activity).getNextStartedActivityForResult();
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.intent.getAction()));
        // The permission asked last must be the expected one, so the answers have to follow the
        // home's request order.
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Granting in the application's shadow makes later permission checks agree with the
        // reported result; a denial leaves the permission ungranted.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(activity.getApplication()).grantPermissions(permission);
        // The result goes back with the platform's permission extras, names and results as
        // parallel one-element arrays, the form an activity receives from the permission screen.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
        // Idles again so that the home's handling, such as asking for the next permission, runs
        // before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePermissionPromptShowsFifteenSecondsAfterTheHome() throws Exception {
        MainActivity activity = home(new Intent());
        // After 13 s of looper time the prompt must still be absent; 2 s more reaches the 15 s
        // mark at which it appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertNull(activity.getFragmentManager().findFragmentByTag("Permissions_Prompt"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // until allows for the fragment being added a little after the delayed work runs.
        assertTrue(until(() -> activity.getFragmentManager().findFragmentByTag("Permissions_Prompt") != null));

        // Confirmed with a finger, which closes the prompt; the phone and location permissions are granted, storage is denied for good: only storage is named.
        finger(dialog(activity, "Permissions_Prompt").findViewById(R.id.p8));
        // The prompt is already gone before any system request has been answered.
        assertNull(activity.getFragmentManager().findFragmentByTag("Permissions_Prompt"));
        answer(activity, Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
        answer(activity, Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
        answer(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        // The latest AlertDialog is the one shown after the last denial; its message must begin
        // with the storage text.
        String denied = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
        assertTrue(denied, denied.startsWith("存储权限被拒绝"));
    }
}
