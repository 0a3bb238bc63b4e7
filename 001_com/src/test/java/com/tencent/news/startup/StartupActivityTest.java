/*
 * Drives the crash guard to its limit, then imitates a fresh process start by attaching a new
 * StartedApplication to the current base context, and expects it to start StartupActivity with
 * needRepair set. That activity is then built with ExitTrap installed. The test checks its
 * progress message and waits until the repair ends the process with status 0. Afterwards the crash
 * count must be below the limit, and a relaunch intent marked recover_start must have been
 * started.
 */
package com.tencent.news.startup;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.dreamreader.ExitTrap;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.system.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** A start after the crash count reached its limit shows the repair screen, which repairs and relaunches the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class StartupActivityTest {

    @After
    public void removeTrap() {
        // Runs after every test, failing ones included, so the trap installed mid-test never
        // outlasts it.
        ExitTrap.remove();
    }

    @Test
    public void theCrashLimitSendsTheNextStartThroughTheRepairScreen() throws Exception {
        StartupApplication app = (StartupApplication) RuntimeEnvironment.getApplication();
        int limit = StartupPrefs.CrashGuard.getCrashMaxTimes();
        // Reports exactly limit crashes; with a limit of 3 that is crash 0, 1 and 2, which brings
        // the count to the limit.
        for (int i = 0; i < limit; i++) {
            StartupPrefs.CrashGuard.onCrash(new IllegalStateException("crash " + i));
        }

        // The next process start: the system makes the Application and attaches its base context.
        StartedApplication next = new StartedApplication();
        // attachBaseContext is protected on ContextWrapper, so it is reached by reflection and
        // made accessible first.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(next, app.getBaseContext());
        Intent shown = nextStarted();
        // Writes the Robolectric application back into the static slots that restore sets, since
        // the new application's start may have replaced them, and the rest of the test needs the
        // original.
        restore(app);
        assertEquals(StartupActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getBooleanExtra("needRepair", false));

        ExitTrap.install();
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class, shown).setup().get();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Reads the dialog's text through the platform message view id, the standard id for a
        // ProgressDialog's message.
        assertEquals("正在修复应用,请稍候...", ((TextView) loading.findViewById(android.R.id.message)).getText().toString());
        try {
            // The condition never holds, so the wait should end only when the repair's exit
            // surfaces as ExitTrap.Exit; if until returns instead, fail reports that no exit
            // happened.
            until(() -> false);
            fail("the repair did not end its process");
        } catch (ExitTrap.Exit exit) {
            assertEquals(0, exit.status);
        }
        assertTrue(activity.isFinishing());
        assertTrue(StartupPrefs.CrashGuard.getCrashTimes() < limit);
        // The second started intent is the relaunch after the repair, which must carry
        // recover_start.
        assertTrue(nextStarted().getBooleanExtra("recover_start", false));
    }

    /**
     * Both slots are static, so the private sInstance field is set with a null target after being
     * made accessible.
     */
    private static void restore(StartupApplication app) throws Exception {
        StartupHelper.application = app;
        Field instance = Application.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, app);
    }
}
