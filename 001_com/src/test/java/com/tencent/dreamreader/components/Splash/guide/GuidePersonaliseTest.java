/*
 * Checks the first-launch interest guide against the test server. The tag list is fetched before
 * any activity is built, and the guide fragment then sits beside the main tab fragment. Its
 * confirm button refuses an empty choice with a toast and sends a made choice. The test sets no
 * preference before starting, so it depends on the guide showing by default.
 */
package com.tencent.dreamreader.components.Splash.guide;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.Splash.MainActivity;
import com.tencent.dreamreader.components.Splash.guide.personalise.PersonalItemView;
import com.tencent.dreamreader.framework.fragment.MainTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** First launch: the start fetches the interest tags, the guide shows them over the home, an empty choice is refused and a choice is sent and leaves the home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class GuidePersonaliseTest {

    @Test
    public void theGuideShowsTheTagsAndSendsTheChoice() throws Exception {
        // The tag list request is awaited before MainActivity is built, so it has to be sent
        // during application start.
        assertNotNull(StartedApplication.server.awaitRequest("v1/article/interest_tag/list", 5000));
        StartedApplication.awaitImagePipeline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A first install: the guide shows over the home by itself.
        assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("guide") instanceof GuideFragment
                && activity.getSupportFragmentManager().findFragmentByTag("main") instanceof MainTabFragment
                && activity.findViewById(R.id.flowContainerView) != null
                && ((ViewGroup) activity.findViewById(R.id.flowContainerView)).getChildCount() > 2));
        // The wait above required more than two children in the container; the tag checked below
        // is the child at index 1.
        ViewGroup tags = activity.findViewById(R.id.flowContainerView);

        // Confirming with nothing selected shows a toast with its own view, whose text is read
        // through its message id.
        activity.findViewById(R.id.personaliseConfirm).performClick();
        assertTrue(until(() -> ShadowToast.getLatestToast() != null));
        assertEquals("请选择感兴趣标签", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg)).getText().toString());

        PersonalItemView first = (PersonalItemView) tags.getChildAt(1);
        assertEquals("文学", first.getText().toString());
        first.performClick();
        activity.findViewById(R.id.personaliseConfirm).performClick();
        // Selecting the first tag, 文学, and confirming sends its id t1 as the tag_ids parameter.
        assertEquals("t1", StartedApplication.server.awaitRequest("v1/article/interest_tag/set", 5000).param("tag_ids"));
        // Only after the choice is accepted is the guide fragment removed and the main fragment
        // left visible.
        assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("guide") == null));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main").isVisible());
    }
}
