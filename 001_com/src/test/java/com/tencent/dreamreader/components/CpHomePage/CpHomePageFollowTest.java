/*
 * Robolectric tests of a creator's home page. The first test signs in and opens a creator's page,
 * taps the header's follow button, and checks that the listen request carries that creator's id.
 * It then opens the user's own follow list and waits for the creator to appear in it. The second
 * test builds the expert label row directly, with one label that has only a name, and checks that
 * the name is drawn. Sign-in state would carry between tests, so the After method signs out after
 * each one.
 */
package com.tencent.dreamreader.components.CpHomePage;

import static com.tencent.dreamreader.components.ListTestSupport.listed;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static com.tencent.dreamreader.components.ListTestSupport.hasText;
import static com.tencent.dreamreader.components.ListTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.common.View.UserExpertLabelView;
import com.tencent.dreamreader.components.CpHomePage.Model.UserLabel;
import com.tencent.dreamreader.components.MyFollowFans.MyFollowFansActivity;
import com.tencent.dreamreader.framework.fragment.FragmentWrapperActivity;
import com.tencent.dreamreader.system.Application;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A creator's page: following from its header reaches v1/anchor/listen and shows in my follow list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class CpHomePageFollowTest {

    /**
     * Runs after every test so that one test's sign-in never leaks into the next. The callback
     * returns Kotlin's Unit because logout takes a Kotlin function.
     */
    @org.junit.After
    public void signOut() {
        com.tencent.dreamreader.components.login.module.LoginManager.LoginBinder.logout(() -> kotlin.Unit.INSTANCE);
    }

    @Test
    public void aFollowFromTheCreatorPageShowsInMyFollowList() throws Exception {
        signIn("code-lin");
        // Opening the page only records a started intent on the application. The activity is built
        // from that intent on the next line, so this call must come first.
        CpHomePageActivity.Companion.open(Application.getInstance(), "u1002", "老周说书", null, "0");
        FragmentWrapperActivity page = Robolectric.buildActivity(FragmentWrapperActivity.class,
                shadowOf(Application.getInstance()).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        // Waits until the creator info request has reached the backend and the name is on screen,
        // so the follow button is bound to loaded data before it is tapped.
        assertTrue(until(() -> StartedApplication.server.requests("v1/anchorinfo/get").size() > 0 && hasText(root, "老周说书")));
        click(root.findViewById(R.id.headListenBtn));
        // Blocks up to 5000 ms for the follow request and checks that its anchor_id equals the id
        // passed to open above.
        assertEquals("u1002", StartedApplication.server.awaitRequest("v1/anchor/listen", 5000).param("anchor_id"));

        // The follow list is started from the creator page, so the next started intent is read
        // from that activity's shadow rather than the application's.
        MyFollowFansActivity.Companion.start(page, "u1001", null, 0, "my");
        MyFollowFansActivity follows = Robolectric.buildActivity(MyFollowFansActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertNotNull(StartedApplication.server.awaitRequest("v1/listener/lists", 5000));
        // The match includes the trailing comma and space of the entry's rendering, so a longer
        // name that merely starts with the same text does not match.
        assertTrue(until(() -> listed(follows).contains("user_name=老周说书, ")));
    }

    @Test
    public void aCreatorLabelWithoutANameColourShowsItsName() throws Exception {
        // The header's label row, as CpHomePageHeaderView fills it; the stand-in serves no labels.
        StartedApplication.awaitImagePipeline();
        // A bare Activity hosts the label view, so this test needs no backend data.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UserLabel label = new UserLabel();
        label.setName("专栏作者");
        UserExpertLabelView labels = new UserExpertLabelView(page);
        page.setContentView(labels);
        labels.setUserLabel(new ArrayList<>(Collections.singletonList(label)));
        assertTrue(hasText(labels, "专栏作者"));
    }
}
