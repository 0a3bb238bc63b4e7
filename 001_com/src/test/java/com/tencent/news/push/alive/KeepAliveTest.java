/*
 * Tests the push keep-alive paths under Robolectric with the app's start-up application. One test
 * feeds a screen-off broadcast straight to the receiver and expects a held wake lock. It then
 * builds the hollow activity with the screen on, and expects one touch-down to finish it and leave
 * AliveManager.enabled false. The other test starts the assist activity with a caller package and
 * a source. It expects the activity to finish at once and to forward both extras to MainActivity.
 */
package com.tencent.news.push.alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.Splash.MainActivity;
import com.tencent.news.push.alive.offactivity.HollowActivity;
import com.tencent.news.push.alive.offactivity.OffScreenReceiver;
import com.tencent.news.push.assist.PushAssistEmptyActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/** Push keep-alive: the screen-off broadcast, the 1-pixel hollow page, and the assist start from another app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class KeepAliveTest {

    @Test
    public void screenOffHoldsTheProcessAwakeAndATouchClosesTheHollowPage() {
        Application app = RuntimeEnvironment.getApplication();
        new OffScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs main-thread work posted up to three seconds ahead, so anything the receiver
        // scheduled has run before the wake lock is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // What startHollowActivity starts (on systems up to Android 9); the screen is on, so it stays.
        HollowActivity hollow = Robolectric.buildActivity(HollowActivity.class).setup().get();
        assertFalse(hollow.isFinishing());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (0,0), with down time and event time both now, is expected on
        // its own to close the page.
        hollow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(hollow.isFinishing());
        assertFalse(AliveManager.enabled);
    }

    @Test
    public void anAssistStartOpensTheAppAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent in = new Intent(app, PushAssistEmptyActivity.class)
                .putExtra("AssistFromAPPPackage", "com.example.other").putExtra("source", "assist");
        PushAssistEmptyActivity empty = Robolectric.buildActivity(PushAssistEmptyActivity.class, in).create().get();
        assertTrue(empty.isFinishing());
        // Takes the oldest intent the application recorded as started, which here should be the
        // one the assist activity forwarded.
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("com.example.other", forwarded.getStringExtra("AssistFromAPPPackage"));
        assertEquals("assist", forwarded.getStringExtra("source"));
    }
}
