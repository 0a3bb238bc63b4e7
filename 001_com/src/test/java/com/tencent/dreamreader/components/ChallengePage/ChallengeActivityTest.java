/*
 * Follows a jumpchallenge deep link through NewsJumpActivity. It checks that the link starts
 * ChallengeActivity, that the page shows the article's title, and that the article detail was
 * requested with the id taken from the link.
 */
package com.tencent.dreamreader.components.ChallengePage;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static com.tencent.dreamreader.components.ListTestSupport.hasText;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.NewsJump.NewsJumpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class ChallengeActivityTest {

    @Test
    public void theDeepLinkOpensTheArticleWithItsReadings() throws Exception {
        // The page loads images, so it waits for the image pipeline that the application's start
        // readies in the background.
        StartedApplication.awaitImagePipeline();
        Robolectric.buildActivity(NewsJumpActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dreamreader://jumpchallenge?id=a001&chlid=dr_casual"))).setup();
        // NewsJumpActivity only forwards the link. The page it opens is the next started activity.
        Intent opened = nextStarted();
        assertEquals(ChallengeActivity.class.getName(), opened.getComponent().getClassName());
        ChallengeActivity page = Robolectric.buildActivity(ChallengeActivity.class, opened).setup().get();
        View root = page.getWindow().getDecorView();
        assertTrue(until(() -> hasText(root, "春天的第一场雨")));
        // The title is already shown by now, so the detail request has been made and a short wait
        // suffices.
        assertEquals("a001", StartedApplication.server.awaitRequest("v1/article/detail", 1000).param("article_id"));
    }
}
