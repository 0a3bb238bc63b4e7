/*
 * Signs in as code-lin, opens the user centre and follows its interest item to
 * InterestEditActivity. It then waits for the tags 文学 and 旅行 and the 所有兴趣 heading. In edit mode it
 * taps the tag view holding 文学 and waits for 我的兴趣 to appear. Ending edit mode must send tag_ids t1
 * to v1/article/interest_tag/set, and the backend must then store exactly {t1} for u1001. The
 * @After hook logs out after each test.
 */
package com.tencent.dreamreader.components.interest;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static com.tencent.dreamreader.components.ListTestSupport.hasText;
import static com.tencent.dreamreader.components.ListTestSupport.signIn;
import static com.tencent.dreamreader.components.ListTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.interest.view.InterestItemView;
import com.tencent.dreamreader.components.usercenter.UserCenterActivity;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My interests, from the personal centre: tags from v1/article/interest_tag/list, a chosen one sent by /set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class InterestEditActivityTest {

    /**
     * Runs after every test, including failed ones, so the sign-in does not carry into later tests
     * in the same process.
     */
    @org.junit.After
    public void signOut() {
        // The callback only returns Unit.INSTANCE, as a Kotlin function with no result must.
        com.tencent.dreamreader.components.login.module.LoginManager.LoginBinder.logout(() -> kotlin.Unit.INSTANCE);
    }

    @Test
    public void aTagChosenInEditModeIsSentWhenEditingEnds() throws Exception {
        signIn("code-lin");
        UserCenterActivity.Companion.start();
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, nextStarted()).setup().get();
        click(centre.findViewById(R.id.interestItem));
        // Built from the intent that the click on interestItem started.
        InterestEditActivity page = Robolectric.buildActivity(InterestEditActivity.class, nextStarted()).setup().get();
        View root = page.getWindow().getDecorView();
        assertTrue(until(() -> hasText(root, "文学") && hasText(root, "旅行")));
        assertTrue(hasText(root, "所有兴趣"));

        click(root.findViewById(R.id.rightEditBtn));
        View tag = withText(root, "文学");
        while (!(tag instanceof InterestItemView)) tag = (View) tag.getParent();
        tag.performClick();
        assertTrue(until(() -> hasText(root, "我的兴趣")));
        // The second tap on the same button ends edit mode, which is when the chosen tags are
        // expected to be sent.
        click(root.findViewById(R.id.rightEditBtn));
        // Waits up to 5000 for the set request, then reads its tag_ids parameter.
        assertEquals("t1", StartedApplication.server.awaitRequest("v1/article/interest_tag/set", 5000).param("tag_ids"));
        // The backend keeps one set per user, so a stale or repeated tag would make this
        // comparison fail.
        assertEquals(Collections.singleton("t1"), StartedApplication.server.data().interestTags.get("u1001"));
    }
}
