package com.tencent.dreamreader.components.History;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static org.junit.Assert.*;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.modules.network.ApiConfig;
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.TreeSet;

/** The failed load runs first, while the local history (opened once per JVM) is empty; the second test deletes the user's records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HistoryActivityTest {

    private static HistoryActivity open() {
        signIn();
        HistoryActivity.Companion.launch();
        return Robolectric.buildActivity(HistoryActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void aFailedLoadShowsTheErrorPage() throws Exception {
        String backend = ApiConfig.baseUrl;
        ApiConfig.baseUrl = "http://127.0.0.1:1/";  // a closed port on this machine
        try {
            HistoryActivity page = open();
            StatusLayout status = page.findViewById(R.id.historyStatusLayout);
            assertTrue(until(() -> status.getErrorView() != null && status.getErrorView().isShown()));
            assertEquals("", listed(page));
            assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("history_sync.db").exists());
        } finally {
            ApiConfig.baseUrl = backend;
        }
    }

    @Test
    public void listsTheSignedInUsersRecordsAndDeletesThemInEditMode() throws Exception {
        HistoryActivity page = open();
        assertTrue(until(() -> listed(page).contains("今日天气速报|") && listed(page).contains("春天的第一场雨|")));
        assertEquals("sign-u2001", StartedApplication.server.awaitRequest("v1/article/record/list", 1000).param("user_sign"));

        click(page.findViewById(R.id.rightText));
        assertTrue(page.isEditMode());
        click(page.findViewById(R.id.nl));
        click(page.findViewById(R.id.nn));
        assertTrue(until(() -> !StartedApplication.server.requests("v1/article/record/del").isEmpty()));
        assertEquals(new TreeSet<>(Arrays.asList("a001", "a005")),
                new TreeSet<>(Arrays.asList(StartedApplication.server.requests("v1/article/record/del").get(0).param("article_ids").split(","))));
        assertTrue(until(() -> !listed(page).contains("今日天气速报|") && !page.isEditMode()));
    }
}
