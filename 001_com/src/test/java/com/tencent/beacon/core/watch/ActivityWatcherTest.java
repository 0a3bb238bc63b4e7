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

/** The activity watcher: once an activity of the app is visible, it records the launch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class ActivityWatcherTest {

    @Test
    public void aVisibleActivityRecordsTheLaunch() throws Exception {
        Context app = Application.getInstance();
        ActivityWatcher watcher = new ActivityWatcher(app);
        watcher.run();
        assertEquals(0, app.getSharedPreferences("beacon_event", Context.MODE_PRIVATE).getInt("launch_count", 0));

        // The count the platform keeps when an activity shows (Robolectric does not keep it).
        Field visible = ActivityThread.class.getDeclaredField("mNumVisibleActivities");
        visible.setAccessible(true);
        visible.setInt(ActivityThread.currentActivityThread(), 1);
        watcher.run();
        assertTrue(AppState.activityVisible);
        // The launch is recorded at the watcher's next run.
        watcher.run();
        assertEquals(1, app.getSharedPreferences("beacon_event", Context.MODE_PRIVATE).getInt("launch_count", 0));
    }
}
