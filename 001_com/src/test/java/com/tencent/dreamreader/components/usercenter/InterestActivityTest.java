/*
 * Signs in, starts InterestActivity from its own start method and builds it through an
 * ActivityController, so the test can drive the pause itself. The channels shown must come from
 * the backend. A tap on 旅行 followed by the pause must send a set request whose tag_ids includes
 * t4. The @After hook logs out so the sign-in does not carry into other tests.
 */
package com.tencent.dreamreader.components.usercenter;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.withText;
import static com.tencent.dreamreader.components.ListTestSupport.hasText;
import static com.tencent.dreamreader.components.ListTestSupport.signIn;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.tencent.dreamreader.StartedApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The older interest page, started by its intent: channels from v1/article/interest_tag/list, a liked one saved by /set on pause. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class InterestActivityTest {

    @org.junit.After
    public void signOut() {
        // Logging out here clears the sign-in, which is shared across tests through LoginManager.
        com.tencent.dreamreader.components.login.module.LoginManager.LoginBinder.logout(() -> kotlin.Unit.INSTANCE);
    }

    @Test
    public void showsTheChannelsAndSavesALikedOneOnPause() throws Exception {
        signIn("code-lin");
        InterestActivity.Companion.start();
        // The controller is kept because page.pause() below is what triggers the save.
        ActivityController<InterestActivity> page = Robolectric.buildActivity(InterestActivity.class, nextStarted()).setup();
        View root = page.get().getWindow().getDecorView();
        assertTrue(until(() -> hasText(root, "文学") && hasText(root, "旅行")));

        withText(root, "旅行").performClick();
        page.pause();
        String ids = StartedApplication.server.awaitRequest("v1/article/interest_tag/set", 5000).param("tag_ids");
        // contains, not equals, so other tags that were already liked may also be in the list.
        assertTrue(ids, ids.contains("t4"));
    }
}
