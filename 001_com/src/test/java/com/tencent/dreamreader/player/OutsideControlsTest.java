/*
 * Drives playback from outside the app and watches GlobalPlayManager's state. Headset keys go
 * through the MediaSession callback that HeadsetUtils holds, which the test reaches by reflection.
 * Widget buttons go through WidgetProvider.onReceive with an actionId URI. PostedWidget, a shadow
 * of AppWidgetManager, records the last RemoteViews the widget posts so the test can inflate them
 * and read the progress bar. playFirstOf starts the first work of an anchor and returns the works
 * controller used for next and previous checks.
 */
package com.tencent.dreamreader.player;

import static com.tencent.dreamreader.components.ListTestSupport.awaitPlaying;
import static com.tencent.dreamreader.components.ListTestSupport.playFirstOf;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.common.Utils.HeadsetUtils;
import com.tencent.dreamreader.components.CpHomePage.CpHomeDataController;
import com.tencent.dreamreader.components.Splash.MainActivity;
import com.tencent.dreamreader.components.widget.WidgetProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/** Playback driven from outside the app: the headset button, the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class OutsideControlsTest {

    /**
     * Every system service, started activity and inflated view in these tests comes from this
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theHeadsetButtonsWorkOnceTheAppGainsTheAudioFocus() throws Exception {
        CpHomeDataController works = playFirstOf("u1002");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Delivers a focus gain to the listener of the app's last audio-focus request, as the
        // platform would. The buttons are only pressed after that.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // What the platform hands a media button to: the session's callback.
        MediaSession session = ReflectionHelpers.getStaticField(HeadsetUtils.class, "mediaSession");
        // The session's mCallback holds a wrapper whose own mCallback is the callback the app
        // registered. Both names are platform internals read by reflection, so they break if the
        // platform renames them.
        MediaSession.Callback buttons = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mCallback"), "mCallback");

        // While playing, the hook key must pause.
        press(buttons, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(until(GlobalPlayManager::isPaused));
        press(buttons, KeyEvent.KEYCODE_MEDIA_NEXT);
        awaitPlaying(works.getVoices().get(1));
        press(buttons, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        awaitPlaying(works.getVoices().get(0));
    }

    private static void press(MediaSession.Callback buttons, int key) {
        // Only an ACTION_DOWN key event is sent, with no matching up event.
        buttons.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
    }

    /** Keeps what the widget posts for the launcher to show (updateAppWidget by provider). */
    @Implements(AppWidgetManager.class)
    public static class PostedWidget extends ShadowAppWidgetManager {
        /**
         * Static, so the test can read it without the shadow instance; each update overwrites it,
         * leaving only the most recent views.
         */
        static RemoteViews last;
        /**
         * Only this two-argument overload is recorded; updates through other overloads leave last
         * unchanged.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) { last = views; }
    }

    @Test
    @Config(shadows = PostedWidget.class)
    public void theWidgetsButtonsDriveThePlayerAndItsCoverOpensTheApp() throws Exception {
        CpHomeDataController works = playFirstOf("u1003");
        // Waiting for at least 500 ms of playback gives the paused bar a progress between zero and
        // the maximum.
        assertTrue(until(() -> GlobalPlayManager.getInstance().getCurrentPosition() >= 500));
        // Tapping a4a while playing must pause.
        tapWidget(R.id.a4a);
        assertTrue(until(GlobalPlayManager::isPaused));
        // The bar as the launcher shows it: the played part of the work.
        ProgressBar bar = PostedWidget.last.apply(app, new FrameLayout(app)).findViewById(R.id.a4_);
        // The bar's maximum must equal the work's duration and its progress the paused position.
        assertEquals(GlobalPlayManager.getInstance().getDuration(), bar.getMax());
        assertEquals(GlobalPlayManager.getInstance().getCurrentPosition(), bar.getProgress());
        assertTrue(bar.getProgress() < bar.getMax());
        // a4c moves to the next work and a4b back to the previous one.
        tapWidget(R.id.a4c);
        awaitPlaying(works.getVoices().get(1));
        tapWidget(R.id.a4b);
        awaitPlaying(works.getVoices().get(0));
        // a4a opens MainActivity, with splash_jump_from set to "widget".
        tapWidget(R.id.a47);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("widget", started.getStringExtra("splash_jump_from"));
    }

    /** The broadcast a widget button sends (WidgetProvider.getActionPendingIntent), delivered as the system does. */
    private void tapWidget(int button) {
        // The button id goes into the URI as "actionId:<id>", the data WidgetProvider reads to
        // tell its buttons apart.
        new WidgetProvider().onReceive(app, new Intent(app, WidgetProvider.class).setData(Uri.parse("actionId:" + button)));
    }
}
