/*
 * Follows Application's foreground and isReady flags as MainActivity pauses and resumes. It then
 * checks that RebootManager.requestReboot ends the process only after 60 s of idleness in the
 * background. ExitTrap turns the exit into an Exit exception that the test catches.
 */
package com.tencent.dreamreader.system;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.dreamreader.ExitTrap;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.Splash.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The process's foreground/background handling: background work 2 s after the last page pauses, exit after 60 s idle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class ProcessLifecycleTest {

    @After
    public void removeTrap() {
        // Runs after each test so that exits stay intercepted only during the test that installed
        // the trap.
        ExitTrap.remove();
    }

    @Test
    public void backgroundWorkRunsTwoSecondsAfterThePageLeavesAndAnIdleProcessExitsAfterSixtySeconds() throws Exception {
        StartedApplication.awaitImagePipeline();
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        Application app = Application.getInstance();
        assertTrue(app.foreground);
        // isReady stays false while a page is in the foreground.
        assertFalse(app.isReady);

        page.pause();
        assertFalse(app.foreground);
        // One second after the pause the work must not have run yet; the following poll waits for
        // it within the stated 2 s.
        Thread.sleep(1000);
        assertFalse(app.isReady);
        assertTrue(until(() -> app.isReady));

        // A hot patch asks for a restart while a page is still open: the process waits for 60 s of idleness.
        ExitTrap.install();
        // A reboot is requested while the page is resumed. The 61 s idle that follows must not
        // exit, because a page is open.
        RebootManager.requestReboot(0);
        page.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        page.pause();
        assertTrue(until(() -> app.isReady));
        RebootManager.requestReboot(0);
        // After the pause and a new request, 59 s must pass without an exit. The next 2 s cross 60
        // s and must throw Exit with status 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            fail("the idle process did not exit");
        } catch (ExitTrap.Exit exit) {
            assertEquals(0, exit.status);
        }
    }
}
