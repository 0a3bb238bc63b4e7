package com.tencent.dreamreader.components.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.components.login.module.LoginManager2;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Signing in from LoginManager.launchLogin: QQ through its stand-in, then v1/user/login at the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class LoginActivityTest {

    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** A tap as a user makes it, past the throttled listeners' half second since the clock's start. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
    }

    /** Whether a shown TextView under root holds text. */
    public static boolean hasText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Robolectric gives the app no native library folder, so Fresco's SoLoader fails inside the app's
     * start-up initFresco (after marking Fresco initialised), and the start's poster prefetch then fails
     * on the main looper. The image pipeline is set up here and that start-up failure is passed over.
     */
    /** Signs in through the login screen as the QQ user whose openid the backend seed knows as a user's code. */
    public static void signIn(String code) throws Exception {
        StartedApplication.awaitImagePipeline();
        Tencent.setSignedInUser(new JSONObject("{\"ret\":0,\"openid\":\"" + code + "\",\"access_token\":\"t1\",\"expires_in\":7776000}"),
                new JSONObject("{\"nickname\":\"QQ\",\"gender\":\"女\",\"figureurl_qq_2\":\"\"}"));
        LoginActivity screen = launch();
        click(screen.findViewById(R.id.qqLoginIcon));
        assertTrue(waitFor(() -> LoginManager2.Companion.isLogin()));
        assertTrue(screen.isFinishing());
        Tencent.setSignedInUser(null, null);
    }

    private static LoginActivity launch() {
        LoginManager.LoginBinder.launchLogin(null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            // LoginManager keeps the Application it first saw, which after this JVM's first test is
            // an earlier test's: its start is recorded there, so the same intent is made here.
            intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        }
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** LoginManager2 keeps the account type in the first test's preferences, so each sign-in is undone. */
    @After
    public void signOut() {
        Tencent.setSignedInUser(null, null);
        LoginManager2.Companion.logout(() -> kotlin.Unit.INSTANCE);
    }

    @Test
    public void qqSignInReachesTheBackendAndSignsIn() throws Exception {
        signIn("code-lin");
        assertEquals("qq", StartedApplication.server.awaitRequest("v1/user/login", 10).param("ticket_from"));
        assertEquals("u1001", LoginManager2.Companion.getUserId());
        assertEquals("林小声", LoginManager2.Companion.getUserInfo().getNick());
    }

    @Test
    public void cancelledSignInsLeaveTheUserSignedOut() throws Exception {
        StartedApplication.awaitImagePipeline();
        LoginActivity activity = launch();
        click(activity.findViewById(R.id.qqLoginIcon));
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertFalse(LoginManager2.Companion.isLogin());
        WXAPIFactory.setWeChat(false, 0, null);
        click(activity.findViewById(R.id.wechatLoginIcon));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, WXAPIFactory.lastRequest());
        assertFalse(LoginManager2.Companion.isLogin());
    }
}
