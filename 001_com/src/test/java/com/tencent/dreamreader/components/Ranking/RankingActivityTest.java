package com.tencent.dreamreader.components.Ranking;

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
public class RankingActivityTest {

    @Test
    public void overallRankingListsTheAnchors() throws Exception {
        start();
        RankingActivity.Companion.start(RuntimeEnvironment.getApplication(), 1);
        RankingActivity page = Robolectric.buildActivity(RankingActivity.class, nextStarted()).setup().get();
        boolean ok = until(() -> shows(page, "老周说书") && shows(page, "林小声"));
        if (!ok) System.out.println("DBG listed " + listed(page));
        assertTrue(ok);
        assertNotNull(StartedApplication.server.awaitRequest("v1/anchor/ranklist", 1000));
    }
}
