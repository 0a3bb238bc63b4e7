/*
 * Drives the user centre in Robolectric against the backend server the test application starts.
 * Signing in fills the centre, signing out in the settings list empties it, the user-name row
 * opens a creator page, and the QQ icon signs in again. Each test starts from a sign-in helper and
 * builds each screen from the intent that the static start call queued on the application, so
 * start must run before getNextStartedActivity or nextStarted. The After method logs out so the
 * login state held behind the static LoginBinder calls does not carry into the next test.
 */
package com.tencent.dreamreader.components.usercenter;

import static com.tencent.dreamreader.components.ListTestSupport.click;
import static com.tencent.dreamreader.components.ListTestSupport.hasText;
import static com.tencent.dreamreader.components.ListTestSupport.signIn;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowHelper;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.framework.fragment.FragmentWrapperActivity;
import com.tencent.dreamreader.system.Application;
import com.tencent.tauth.Tencent;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The personal centre: filled from v1/userinfo/get when signed in, emptied by signing out in the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class UserCenterActivityTest {

    /**
     * Runs after every test, whether it passed or failed; logout takes a callback returning
     * Kotlin's Unit, hence the lambda returning Unit.INSTANCE.
     */
    @org.junit.After
    public void signOut() {
        LoginManager.LoginBinder.logout(() -> kotlin.Unit.INSTANCE);
    }

    @Test
    public void showsTheSignedInUserAndEmptiesOnSignOut() throws Exception {
        signIn("code-lin");
        // Following two anchors (this app's "listen") makes the hub's follow count 2.
        AnchorFollowHelper.requestListen(true, "u1002", null);
        AnchorFollowHelper.requestListen(true, "u1003", null);
        // The follow requests are asynchronous; waiting until the server has seen both keeps the
        // centre's later fetch from racing them, so the follow count reads 2.
        assertTrue(until(() -> StartedApplication.server.requests("v1/anchor/listen").size() == 2));
        UserCenterActivity.Companion.start();
        // start() only queues the intent on the application; the shadow hands it back so the
        // activity is built from the same intent the app sent.
        Intent intent = shadowOf(Application.getInstance()).getNextStartedActivity();
        ActivityController<UserCenterActivity> centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup();
        View root = centre.get().getWindow().getDecorView();
        // The counters fill only after the user-info reply arrives, so the test polls until the
        // fans value is non-empty before reading any of them.
        assertTrue(until(() -> ((TextView) root.findViewById(R.id.fansValue)).getText().length() > 0));
        assertNotNull(StartedApplication.server.awaitRequest("v1/userinfo/get", 10));
        assertTrue(hasText(root, "林小声"));
        assertEquals("1", ((TextView) root.findViewById(R.id.fansValue)).getText().toString());
        assertEquals("2", ((TextView) root.findViewById(R.id.followCount)).getText().toString());

        SettingActivity.Companion.start();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(Application.getInstance()).getNextStartedActivity()).setup().get();
        RecyclerView list = settings.findViewById(R.id.settingsContainerRv);
        // The sign-out row is the last item; scrolling there and laying the list out at 480 by
        // 4000 makes the layout manager create that row's view, without which findViewByPosition
        // returns null.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View logout = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        click(logout.findViewById(R.id.root));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing the dialog's negative button is what carries out the sign-out here; the
        // settings screen finishes once logout completes.
        assertTrue(until(() -> settings.isFinishing()));
        assertFalse(LoginManager.LoginBinder.isLogin());

        // Pausing and resuming makes the centre refresh from the now signed-out state, as when the
        // user comes back to it.
        centre.pause().resume();
        assertFalse(hasText(root, "林小声"));
        assertEquals(View.GONE, root.findViewById(R.id.mainItem).getVisibility());
    }

    @Test
    public void myNameOpensMyCreatorPageWithMyWorks() throws Exception {
        signIn("code-lin");
        UserCenterActivity.Companion.start();
        View root = Robolectric.buildActivity(UserCenterActivity.class, ListTestSupport.nextStarted()).setup().get().getWindow().getDecorView();
        assertTrue(until(() -> root.findViewById(R.id.llUserName) != null && hasText(root, "林小声")));
        // Clicking the name row starts a FragmentWrapperActivity, the creator page, which must
        // list the signed-in user's works.
        click(root.findViewById(R.id.llUserName));
        FragmentWrapperActivity page = Robolectric.buildActivity(FragmentWrapperActivity.class, ListTestSupport.nextStarted()).setup().get();
        // The listed text doubles as the failure message, so a failed wait shows what the page did
        // list.
        assertTrue(ListTestSupport.listed(page), ListTestSupport.until(() -> ListTestSupport.listed(page).contains("一杯茶的时间")));
    }

    @Test
    public void signedOutInTheCentreItsQqIconSignsInAgain() throws Exception {
        signIn("code-lin");
        UserCenterActivity.Companion.start();
        ActivityController<UserCenterActivity> centre = Robolectric.buildActivity(UserCenterActivity.class, ListTestSupport.nextStarted()).setup();
        View root = centre.get().getWindow().getDecorView();
        assertTrue(until(() -> hasText(root, "林小声")));
        // Signs out while the centre stays open; the pause and resume then make it show the
        // signed-out layout with its QQ login icon.
        LoginManager.LoginBinder.logout(() -> kotlin.Unit.INSTANCE);
        centre.pause().resume();
        // The SDK's signed-in user is set before the click so the QQ login returns this openid and
        // token; it is reset to nulls at the end so later tests see no signed-in user.
        Tencent.setSignedInUser(new JSONObject("{\"ret\":0,\"openid\":\"code-lin\",\"access_token\":\"t1\",\"expires_in\":7776000}"),
                new JSONObject("{\"nickname\":\"QQ\",\"gender\":\"女\",\"figureurl_qq_2\":\"\"}"));
        click(root.findViewById(R.id.loginIconQQ));
        assertTrue(until(() -> LoginManager.LoginBinder.isLogin() && hasText(root, "林小声")));
        Tencent.setSignedInUser(null, null);
    }
}
