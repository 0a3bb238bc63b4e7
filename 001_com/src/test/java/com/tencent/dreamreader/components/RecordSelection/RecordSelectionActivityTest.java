/*
 * Opens RecordSelectionActivity after the backend has offered the recorder libraries, then checks
 * the first row and its record button. The test loads the remote config and starts the page
 * through its companion's start method. It waits for the config and list requests, reads the title
 * shown on a row, and once RecordSoManager reports the libraries installed, it checks that the
 * button opens RecorderActivity with that row's Item.
 */
package com.tencent.dreamreader.components.RecordSelection;

import static com.tencent.dreamreader.components.ListTestSupport.find;
import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.Record.RecordSoManager;
import com.tencent.dreamreader.components.Record.RecorderActivity;
import com.tencent.dreamreader.components.RecordSelection.view.RecordSelectItemViewHolder;
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.news.utils.platform.PlatformUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

/** Picking an article to record: the tabs come from v1/playpage/config, the first tab's rows from its list; a row's record button opens the recorder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class RecordSelectionActivityTest {

    @Test
    public void tabsAndRowsComeFromTheBackendAndARowsRecordButtonOpensTheRecorder() throws Exception {
        // The recorder's native libraries, offered by the backend and installed, as the record button waits for them.
        ShadowStatFs.registerStats(PlatformUtils.getSdcardPath(), 1000, 1000, 1000);
        // Offers the record_so package at version 0.0.1 with its five library names. The free
        // space registered above is what the device reports for its storage.
        StartedApplication.server.data().offer("record_so", "0.0.1", "libmp3decoder.so", "libsound-effect.so", "libaudio_effect.so",
                "libaudiobase.so", "libwebrtc_audio_preprocessing.so");
        // The config is loaded after the offer is added, so the answer can include it.
        RemoteConfigHelper.Companion.getInstance().loadConfig();
        Application app = RuntimeEnvironment.getApplication();
        // Starts the page through the application context. The started intent is then taken by
        // nextStarted to build the activity.
        RecordSelectionActivity.Companion.start(app, "mine");
        RecordSelectionActivity activity = Robolectric.buildActivity(RecordSelectionActivity.class, nextStarted()).setup().get();

        // A row is drawn, showing its article's title.
        assertTrue(until(() -> find(activity.getWindow().getDecorView(), RecordSelectItemViewHolder.class) != null));
        assertNotNull(StartedApplication.server.awaitRequest("v1/playpage/config", 100));
        assertNotNull(StartedApplication.server.awaitRequest("v1/article_broadcast/lists", 100));
        RecordSelectItemViewHolder row = find(activity.getWindow().getDecorView(), RecordSelectItemViewHolder.class);
        String title = ((TextView) row.findViewById(R.id.recordSelectItemTitle)).getText().toString();
        // A positive height shows the row has been laid out, not just created.
        assertTrue(row.isShown() && row.getHeight() > 0 && !title.isEmpty());

        // Clicking before installation finishes would leave the button waiting, so the test waits
        // for isInstalled first.
        assertTrue(until(() -> RecordSoManager.getInstance().isInstalled()));
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1)); // past the button's double-tap guard
        row.findViewById(R.id.recordSelectItemRecordBtn).performClick();
        Intent opened = nextStarted();
        assertEquals(RecorderActivity.class.getName(), opened.getComponent().getClassName());
        // The recorder's Item must carry the same title the row showed.
        assertEquals(title, ((Item) opened.getParcelableExtra("item")).getTitle());
    }
}
