/*
 * Opens BriefActivity through its Starter, then builds it from the intent that was started. The
 * first test waits for the backend to receive the briefing request and for the title 春天的第一场雨 to be
 * shown. It then taps the first row and reads the text last spoken by the text-to-speech engine.
 * The second test empties the backend's articles so the briefing comes back empty, and waits for
 * briefAssistant to show. It then restores the articles before tapping, so the picker's own
 * request finds them.
 */
package com.tencent.dreamreader.components.home.brief;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.find;
import static com.tencent.dreamreader.components.ListTestSupport.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.Backend;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The spoken briefing, started by its intent: it shows the stand-in's briefing and reads a tapped row aloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class BriefActivityTest {

    @Test
    public void showsTheBriefingAndReadsATappedRow() throws Exception {
        BriefActivity.Starter.start();
        BriefActivity screen = Robolectric.buildActivity(BriefActivity.class, nextStarted()).setup().get();
        // Waits for the briefing request to reach the backend before polling the screen for its
        // rows.
        StartedApplication.server.awaitRequest("briefing/getbriefing", 10000);
        assertTrue(until(() -> shownTexts(screen.getWindow().getDecorView()).contains("春天的第一场雨|")));

        RecyclerView list = find(screen.getWindow().getDecorView(), RecyclerView.class);
        // getChildAt(0) is the first laid-out row view, not adapter position 0 looked up through
        // the adapter.
        list.getChildAt(0).performClick();
        // Uses the most recently created text-to-speech instance, which is the one the tap spoke
        // through.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("春天的第一场雨", tts.getLastSpokenText());
    }

    /** The robot shows on an empty briefing; tapped, it opens the picker with the titles the stand-in offers then. */
    @Test
    public void theRobotOpensThePickerWithTheStandInsTitles() throws Exception {
        // Copies the articles before clearing them. A LinkedHashMap keeps their order for
        // restoring.
        Map<String, Backend.Article> articles = new LinkedHashMap<>(StartedApplication.server.data().articles);
        // The backend's own map is emptied, so the briefing served next has no articles in it.
        StartedApplication.server.data().articles.clear();
        BriefActivity.Starter.start();
        BriefActivity screen = Robolectric.buildActivity(BriefActivity.class, nextStarted()).setup().get();
        View robot = screen.findViewById(R.id.briefAssistant);
        assertTrue(until(robot::isShown));
        // The articles are restored only after the robot is shown, so only requests made from here
        // on see them again.
        StartedApplication.server.data().articles.putAll(articles);
        robot.performClick();
        View picker = screen.findViewById(R.id.custom_brief_view);
        // Only the picker's subtree is searched, so a match elsewhere on the screen cannot satisfy
        // the check.
        assertTrue(until(() -> shownTexts(picker).contains("春天的第一场雨|")));
    }

}
