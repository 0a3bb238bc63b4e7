/*
 * Tests HistoryActivity for the user that signIn stores: a failed load, the exposure log lines of
 * listed rows, and deleting records in edit mode. NAME_ASCENDING runs the tests as a…, e…, l…, so
 * the failing load runs first and the deleting test runs last. Each test gets its page from open,
 * which signs in, launches the activity and builds it from the recorded intent.
 */
package com.tencent.dreamreader.components.History;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static org.junit.Assert.*;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.modules.network.ApiConfig;
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout;
import com.tencent.storage.FilePaths;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** The failed load runs first, while the local history (opened once per JVM) is empty; the last test deletes the user's records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HistoryActivityTest {

    /**
     * signIn runs before the launch so the page loads the records of u2001 (sign-u2001).
     */
    private static HistoryActivity open() {
        signIn();
        HistoryActivity.Companion.launch();
        return Robolectric.buildActivity(HistoryActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void aFailedLoadShowsTheErrorPage() throws Exception {
        String backend = ApiConfig.baseUrl;
        // Port 1 on the loopback address refuses the connection, so the list request fails at
        // once.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";  // a closed port on this machine
        try {
            HistoryActivity page = open();
            StatusLayout status = page.findViewById(R.id.historyStatusLayout);
            // getErrorView can be null until the error view has been made, so it is checked before
            // isShown.
            assertTrue(until(() -> status.getErrorView() != null && status.getErrorView().isShown()));
            // listed returns an empty string when no list holds a row.
            assertEquals("", listed(page));
            // The local history database file exists even though the load failed.
            assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("history_sync.db").exists());
        } finally {
            // Restored in finally so the later tests reach the server even when an assertion above
            // fails.
            ApiConfig.baseUrl = backend;
        }
    }

    @Test
    public void exposuresOfTheListedRowsCarryTheHistoryPage() throws Exception {
        // The log writer keeps the folder of the JVM's first test; a process of its own writes to this one.
        LogUploader.updateLogDir();
        HistoryActivity page = open();
        assertTrue(until(() -> listed(page).contains("今日天气速报|")));
        // The exposure events reach the app's log, which the log upload sends.
        assertTrue(until(() -> exposures().stream().anyMatch(line -> line.contains("articleId=a001"))));
        // Every collected exposure line, not only the one for a001, must name the history page;
        // the line is passed as the failure message.
        for (String line : exposures()) assertTrue(line, line.contains("fromPage=historyPage"));
    }

    /**
     * Flushes the pending log first and then reads every file in onlineLogDir as UTF-8. It keeps
     * the lines that carry both the listen-action event and the audioExposure sub-type. listFiles
     * returns null when the folder is missing, and the result is then an empty list.
     */
    private static List<String> exposures() throws Exception {
        LogUploader.flushPending();
        List<String> lines = new ArrayList<>();
        File[] files = new File(FilePaths.onlineLogDir).listFiles();
        if (files != null) for (File file : files) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.contains("dop_listen_action") && line.contains("subType=audioExposure")) lines.add(line);
            }
        }
        return lines;
    }

    @Test
    public void listsTheSignedInUsersRecordsAndDeletesThemInEditMode() throws Exception {
        HistoryActivity page = open();
        assertTrue(until(() -> listed(page).contains("今日天气速报|") && listed(page).contains("春天的第一场雨|")));
        // The list request is awaited for up to 1000 ms; a null result would fail with an
        // exception rather than an assertion.
        assertEquals("sign-u2001", StartedApplication.server.awaitRequest("v1/article/record/list", 1000).param("user_sign"));

        // Tapping rightText enters edit mode, as the next line asserts.
        click(page.findViewById(R.id.rightText));
        assertTrue(page.isEditMode());
        click(page.findViewById(R.id.nl));
        click(page.findViewById(R.id.nn));
        assertTrue(until(() -> !StartedApplication.server.requests("v1/article/record/del").isEmpty()));
        // Compared as sets because the test does not fix the order of the ids in the comma-joined
        // article_ids value.
        assertEquals(new TreeSet<>(Arrays.asList("a001", "a005")),
                new TreeSet<>(Arrays.asList(StartedApplication.server.requests("v1/article/record/del").get(0).param("article_ids").split(","))));
        // The deleted row is gone and the page has left edit mode.
        assertTrue(until(() -> !listed(page).contains("今日天气速报|") && !page.isEditMode()));
    }
}
