package com.tencent.dreamreader.components.Splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.framework.fragment.MainTabFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher starts behind the program's own Application, shows its home and loads the home feeds from the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class MainActivityStartTest {

    @Test
    public void theLauncherStartsAndLoadsTheHome() throws Exception {
        StartedApplication.awaitImagePipeline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MainTabFragment);
        assertNotNull(StartedApplication.server.awaitRequest("v1/channel/lists", 5000));
        assertNotNull(StartedApplication.server.awaitRequest("v1/discoverypage", 5000));
    }
}
