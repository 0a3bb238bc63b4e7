package com.tencent.dreamreader.components.History;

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
public class HistoryActivityTest {

    @Test
    public void listsTheSignedInUsersRecords() throws Exception {
        signIn();
        HistoryActivity.Companion.launch();
        HistoryActivity page = Robolectric.buildActivity(HistoryActivity.class, nextStarted()).setup().get();
        assertTrue(until(() -> listed(page).contains("今日天气速报|") && listed(page).contains("春天的第一场雨|")));
        assertEquals("sign-u2001", StartedApplication.server.awaitRequest("v1/article/record/list", 1000).param("user_sign"));
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("history_sync.db").exists());
    }
}
