package com.tencent.dreamreader.components.ChallengePage;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static org.junit.Assert.*;

import com.tencent.dreamreader.StartedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class ChallengeActivityTest {

    @Test
    public void listsEveryReadingOfTheArticle() throws Exception {
        start();
        ChallengeActivity.Companion.start("a001", "dr_jingxuan", RuntimeEnvironment.getApplication(), new Integer[0]);
        ChallengeActivity page = Robolectric.buildActivity(ChallengeActivity.class, nextStarted()).setup().get();
        boolean ok = until(() -> shows(page, "林小声") && shows(page, "老周说书"));
        if (!ok) System.out.println("DBG listed " + listed(page));
        assertTrue(ok);
        assertEquals("a001", StartedApplication.server.awaitRequest("v1/article/voice/lists", 1000).param("article_id"));
    }
}
