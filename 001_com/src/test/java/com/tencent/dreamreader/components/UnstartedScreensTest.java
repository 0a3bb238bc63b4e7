package com.tencent.dreamreader.components;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.RandomListen.RandomListenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Screens that nothing in the app starts: each runs when its intent starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class UnstartedScreensTest {

    @Test
    public void randomListenOpensOnItsLoadingState() throws Exception {
        RandomListenActivity page = Robolectric.buildActivity(RandomListenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RandomListenActivity.class)).setup().get();
        assertFalse(page.isFinishing());
        assertTrue(until(() -> page.findViewById(com.tencent.dreamreader.R.id.mRandomTitleBar).isShown()));
    }
}
