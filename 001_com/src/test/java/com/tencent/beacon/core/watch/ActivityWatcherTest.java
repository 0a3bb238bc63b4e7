package com.tencent.beacon.core.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.content.Context;

import com.tencent.beacon.core.state.AppState;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.system.Application;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The activity watcher that the start's beacon set-up schedules: once an activity of the app is visible, it records the launch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class ActivityWatcherTest {

    @Test
    public void theStartsWatcherPollsUntilAnActivityIsVisibleAndRecordsTheLaunch() throws Exception {
        Context app = Application.getInstance();
        assertEquals(0, app.getSharedPreferences("beacon_event", Context.MODE_PRIVATE).getInt("launch_count", 0));

        // The count the platform keeps when an activity shows (Robolectric does not keep it).
        Field visible = ActivityThread.class.getDeclaredField("mNumVisibleActivities");
        visible.setAccessible(true);
        visible.setInt(ActivityThread.currentActivityThread(), 1);
        // The watcher polls every 5 s: one run sees the activity, the next records the launch.
        for (int i = 0; i < 120 && app.getSharedPreferences("beacon_event", Context.MODE_PRIVATE).getInt("launch_count", 0) == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(AppState.activityVisible);
        assertEquals(1, app.getSharedPreferences("beacon_event", Context.MODE_PRIVATE).getInt("launch_count", 0));
    }
}
