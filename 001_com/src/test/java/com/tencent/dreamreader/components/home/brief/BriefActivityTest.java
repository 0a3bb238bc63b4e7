package com.tencent.dreamreader.components.home.brief;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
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
        StartedApplication.server.awaitRequest("briefing/getbriefing", 10000);
        assertTrue(until(() -> shown(screen.getWindow().getDecorView()).contains("春天的第一场雨|")));

        RecyclerView list = find(screen.getWindow().getDecorView());
        list.getChildAt(0).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("春天的第一场雨", tts.getLastSpokenText());
    }

    /** The robot shows on an empty briefing; tapped, it opens the picker with the titles the stand-in offers then. */
    @Test
    public void theRobotOpensThePickerWithTheStandInsTitles() throws Exception {
        Map<String, Backend.Article> articles = new LinkedHashMap<>(StartedApplication.server.data().articles);
        StartedApplication.server.data().articles.clear();
        BriefActivity.Starter.start();
        BriefActivity screen = Robolectric.buildActivity(BriefActivity.class, nextStarted()).setup().get();
        View robot = screen.findViewById(R.id.briefAssistant);
        assertTrue(until(robot::isShown));
        StartedApplication.server.data().articles.putAll(articles);
        robot.performClick();
        View picker = screen.findViewById(R.id.custom_brief_view);
        assertTrue(until(() -> shown(picker).contains("春天的第一场雨|")));
    }

    private static String shown(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.isShown()) texts.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(shown(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
