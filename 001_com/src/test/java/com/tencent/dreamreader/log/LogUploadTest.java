/*
 * Checks that opening the feedback screen uploads a zip of the app's logs to the test backend. The
 * test clears the debuggable flag, writes one log line, launches SupportActivity and advances the
 * main looper six seconds so the delayed upload runs. It then waits for the server to record an
 * upload of kind log, and unpacks that zip into a map from entry name to text for the checks.
 */
package com.tencent.dreamreader.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.Backend;
import com.tencent.dreamreader.backendstub.BackendServer;
import com.tencent.dreamreader.components.usercenter.SupportActivity;
import com.tencent.dreamreader.system.Application;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The feedback page uploads the app's logs (a zip of the log files and the build's ini files) to v1/log/reporter five seconds after it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class LogUploadTest {

    @Test
    public void theFeedbackPageUploadsTheLogs() throws Exception {
        // A release build: a debug build sends its logs to the developers' own log host instead.
        Application.getInstance().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        // Written before the screen opens, so the uploaded log files must hold this line.
        LogUploader.logError("LogUploadTest", "written before the upload", null, true);
        SupportActivity.launch();
        Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
        Robolectric.buildActivity(SupportActivity.class, started).setup();
        // idleFor moves the paused main looper's clock past the five-second delay and runs what
        // was posted for that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        BackendServer.Received upload = StartedApplication.server.awaitRequest("v1/log/reporter", 10000);
        assertNotNull(upload);
        Backend.Upload zip = null;
        // The body may be stored after the request is logged, so up to 100 tries 20 ms apart,
        // about 2 seconds, wait for it; the list is read while holding the data object's monitor.
        for (int i = 0; i < 100 && zip == null; i++) {
            synchronized (StartedApplication.server.data()) {
                for (Backend.Upload up : StartedApplication.server.data().uploads) if ("log".equals(up.kind)) zip = up;
            }
            Thread.sleep(20);
        }
        // A zip archive starts with the bytes "PK"; ISO-8859-1 maps each byte to exactly one char.
        assertEquals("PK", new String(zip.bytes, 0, 2, "ISO-8859-1"));
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.bytes))) {
            // getNextEntry moves the stream to the next entry, so readAll reads only that entry's
            // bytes.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(readAll(in), "UTF-8"));
            }
        }
        // The log lines the app wrote (onlinelog/), and the build's own files from the assets.
        assertTrue(entries.keySet().toString(), entries.values().toString().contains("[LogUploadTest]written before the upload"));
        assertTrue(entries.get("git.ini").contains("url=http://vcs.example/"));
        // Only the presence of dexes.ini is checked, not what it holds.
        assertTrue(entries.containsKey("dexes.ini"));
    }

    /**
     * Copies until read returns a non-positive count, which marks the end of the current entry;
     * the 4096-byte buffer only sets the chunk size.
     */
    private static byte[] readAll(ZipInputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
