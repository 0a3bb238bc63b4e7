/*
 * Exercises the video splash with Robolectric's media player, which decodes nothing and reports
 * only the duration registered for a source. Time is moved on with idleFor on the main looper.
 * Playback starts only once the surface callbacks are told the surface exists, so the tests fire
 * those callbacks by hand. The last test runs the activity from creation to destruction and reads
 * the stored exposure count afterwards.
 */
package com.tencent.dreamreader.components.Splash.splashvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.SharePreference.CommonPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class VideoSplashActivityTest {

    @Test
    public void playsTheKeptVideoAndShowsSkipAfterOneAndAHalfSeconds() throws Exception {
        // Writes a few bytes at the kept video's path so that the file exists; the player shadow
        // is told its 10 s duration separately.
        try (FileOutputStream out = new FileOutputStream(SplashVideoConfig.INSTANCE.videoPath())) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SplashVideoConfig.INSTANCE.videoPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        VideoSplashActivity splash = Robolectric.buildActivity(VideoSplashActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.jumpBtn);
        SurfaceView video = splash.findViewById(R.id.video);
        // Two seconds pass with no surface and the skip button stays hidden, so its 1.5 s delay
        // counts from playback and not from the activity's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, skip.getVisibility());

        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.getHolder());
        }
        // One second after the surface the button is still hidden; after one more second it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, skip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, skip.getVisibility());
        // With a 10 s video and about 2 s played, the label reads 8 s remaining.
        assertEquals("跳过 8s", skip.getText().toString());
    }

    @Test
    public void withNoKeptVideoItPlaysThePlaceholderAndGoesOnAtItsEnd() {
        // Robolectric's player decodes nothing: it plays any source for the placeholder clip's length, 2 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        VideoSplashActivity splash = Robolectric.buildActivity(VideoSplashActivity.class).setup().get();
        SurfaceView video = splash.findViewById(R.id.video);
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.getHolder());
        }
        // At 1.6 s the skip button has passed its 1.5 s delay while the 2 s clip still plays; at
        // 2.2 s the clip has ended and the activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.jumpBtn).getVisibility());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theStoredClearFlagResetsTheExposureCount() {
        // A stored count of 3 with the clear flag at 1 must read 0 once the activity has gone
        // through its whole lifecycle.
        CommonPrefs.putInt("splash_exposure_time", 3);
        CommonPrefs.putInt("splash_is_clear_exposure_time", 1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Robolectric.buildActivity(VideoSplashActivity.class).setup().pause().stop().destroy();
        assertEquals(0, CommonPrefs.getInt("splash_exposure_time", -1));
    }
}
