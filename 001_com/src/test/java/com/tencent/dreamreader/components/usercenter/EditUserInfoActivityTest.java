/*
 * Opens EditUserInfoActivity with no user signed in. It must finish at once, show a 尚未登录 toast,
 * and never request the user's info.
 */
package com.tencent.dreamreader.components.usercenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.login.module.LoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Editing the profile is for signed-in users only: signed out, the screen says so and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class EditUserInfoActivityTest {

    @Test
    public void signedOutTheScreenSaysSoAndCloses() {
        // A precondition: no sign-in is left over from another test.
        assertFalse(LoginManager.LoginBinder.isLogin());
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast("尚未登录"));
        // No request to v1/userinfo/get must have been recorded while the screen opened and
        // closed.
        assertTrue(StartedApplication.server.requests("v1/userinfo/get").isEmpty());
    }
}
