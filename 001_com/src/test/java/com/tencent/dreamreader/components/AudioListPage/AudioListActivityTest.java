/*
 * Exercises the audio list page, which shows a playlist in an AudioSlider. The page is started
 * from a data manager id, and more pages can be asked for through its float list. One test covers
 * an id that names no playlist. The other gives anchor u1002 extra works in the stub's data,
 * launches the page on that anchor's works, and asks the float list presenter for the next page.
 * It then checks that the slider grows from the first page of ten to all eleven.
 */
package com.tencent.dreamreader.components.AudioListPage;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.*;

import android.content.Intent;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.Backend;
import com.tencent.dreamreader.components.CpHomePage.CpHomeDataController;
import com.tencent.dreamreader.components.FloatList.DataProvider;
import com.tencent.dreamreader.components.view.AudioSlider.AudioSlider;
import com.tencent.dreamreader.pojo.ChannelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class AudioListActivityTest {

    @Test
    public void anUnknownPlaylistEndsThePage() {
        // A release build ends the page; a debug build (the test Application's) throws instead.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        // An id that no data manager is known by, so the page has nothing to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioListActivity.class).putExtra("key_data_manager_id", "no-such-playlist");
        // The page finishes during its own setup, before any content loads.
        assertTrue(Robolectric.buildActivity(AudioListActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void morePagesAskedForByTheFloatListReachTheSlider() throws Exception {
        // The anchor u1002 gets eleven works: a first page of ten and one more.
        Backend data = StartedApplication.server.data();
        // The three voices are reassigned while holding the Backend object's monitor.
        synchronized (data) {
            for (String id : new String[] {"v0031", "v0061", "v0091"}) data.voices.get(id).userId = "u1002";
        }
        CpHomeDataController works = new CpHomeDataController("u1002", "anchor");
        // The empty Integer array and the null argument are passed through as they are. The page
        // is then built from the intent that launch queued.
        AudioListActivity.Companion.launch(RuntimeEnvironment.getApplication(), works, null, new ChannelItem("u1002", "作品", ""), "cpHomePage", false, new Integer[0]);
        AudioListActivity page = Robolectric.buildActivity(AudioListActivity.class, nextStarted()).setup().get();
        AudioSlider slider = page.findViewById(R.id.audio_slider_view);
        // The first page holds ten works, so the slider stops at ten until more are asked for.
        assertTrue(until(() -> slider.hasContent() && slider.getAdapter().getCount() == 10));
        // As the float list does at its end.
        DataProvider<?> floatList = ReflectionHelpers.getField(page.getSupportFragmentManager().findFragmentById(R.id.e9), "presenter");
        floatList.requestMore();
        // Ten from the first page plus the one remaining work gives eleven.
        assertTrue(until(() -> slider.getAdapter().getCount() == 11));
    }
}
