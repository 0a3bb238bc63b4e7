/*
 * Checks QQ sign-in through LoginManager. The first test signs in as code-lin and then checks the
 * v1/user/login request's ticket_from, the user id and the nickname LoginManager reports. The
 * second opens the login screen with no QQ user set and taps QQ, expecting a toast and no sign-in.
 * It then taps WeChat, expecting no WeChat request at all. The @After hook clears the QQ user and
 * logs out, so neither test depends on the other's order.
 */
package com.tencent.dreamreader.components.login;

import static com.tencent.dreamreader.components.ListTestSupport.click;
import static com.tencent.dreamreader.components.ListTestSupport.launchLogin;
import static com.tencent.dreamreader.components.ListTestSupport.signIn;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Signing in from LoginManager.launchLogin: QQ through its stand-in, then v1/user/login at the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class LoginActivityTest {

    /** LoginManager keeps the account type in the first test's preferences, so each sign-in is undone. */
    @After
    public void signOut() {
        // Clears the QQ user, so a later QQ tap in another test starts with none.
        Tencent.setSignedInUser(null, null);
        LoginManager.LoginBinder.logout(() -> kotlin.Unit.INSTANCE);
    }

    @Test
    public void qqSignInReachesTheBackendAndSignsIn() throws Exception {
        signIn("code-lin");
        // signIn has already finished, so the login request should already be recorded and the
        // short wait of 10 only covers that.
        assertEquals("qq", StartedApplication.server.awaitRequest("v1/user/login", 10).param("ticket_from"));
        assertEquals("u1001", LoginManager.LoginBinder.getUserId());
        assertEquals("林小声", LoginManager.LoginBinder.getUserInfo().getNick());
    }

    @Test
    public void cancelledSignInsLeaveTheUserSignedOut() throws Exception {
        // Waits for the image pipeline before building the login screen.
        StartedApplication.awaitImagePipeline();
        LoginActivity activity = launchLogin();
        click(activity.findViewById(R.id.qqLoginIcon));
        // With no QQ user set, the tap is expected to end in a toast.
        assertTrue(until(() -> ShadowToast.getLatestToast() != null));
        assertFalse(LoginManager.LoginBinder.isLogin());
        // With WeChat set up by setWeChat(false, 0, null), the WeChat tap must send no request,
        // which lastRequest being null confirms.
        WXAPIFactory.setWeChat(false, 0, null);
        click(activity.findViewById(R.id.wechatLoginIcon));
        // Runs any work the tap posted to the main thread before checking for a request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, WXAPIFactory.lastRequest());
        assertFalse(LoginManager.LoginBinder.isLogin());
    }
}
