package com.tencent.dreamreader.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.CpHomePage.CpHomeDataController;
import com.tencent.dreamreader.player.speed.PlaybackSpeedController;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.tnplayer.play.manager.AudioSpeedPitchHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Playing an anchor's works: play, pause, resume, seek, speed, and the next work after an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class GlobalPlayManagerTest {

    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Before
    public void clearTheStartsRequests() {
        StartedApplication.server.clearRequests();
    }

    @Test
    public void playsPausesResumesSeeksAndChangesSpeed() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(2000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        final CpHomeDataController works = new CpHomeDataController("u1001", "anchor");
        works.requestPage(1);
        until(() -> !works.getVoices().isEmpty());
        Item first = works.getVoices().get(0);

        GlobalPlayManager.getInstance().playItem(first, works, null, null, null);
        until(GlobalPlayManager::isPlaying);
        ShadowMediaPlayer shadow = shadowOf(players.get(players.size() - 1));
        assertEquals(State.STARTED, shadow.getState());
        assertTrue(first.isRead());
        assertEquals(first.getAudioId(), StartedApplication.server.awaitRequest("v1/voice/listen", 5000).param("voice_id"));

        GlobalPlayManager.pause();
        assertEquals(State.PAUSED, shadow.getState());
        assertTrue(GlobalPlayManager.isPaused());
        GlobalPlayManager.resume();
        assertEquals(State.STARTED, shadow.getState());
        GlobalPlayManager.getInstance().seekTo(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, GlobalPlayManager.getInstance().getCurrentPosition());
        PlaybackSpeedController.Companion.getInstance().setSpeedIndex(3);
        assertEquals(2.0f, AudioSpeedPitchHelper.Companion.getSpeed(), 0f);
    }

    @Test
    public void anAudioThatFailsMovesOnToTheNextWork() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(2000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        final CpHomeDataController works = new CpHomeDataController("u1002", "anchor");
        works.requestPage(1);
        until(() -> works.getVoices().size() >= 3);
        GlobalPlayManager.getInstance().playItem(works.getVoices().get(0), works, null, null, null);
        until(GlobalPlayManager::isPlaying);

        // What the platform player reports when the audio cannot be read.
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        until(() -> works.getVoices().get(1).equals(GlobalPlayManager.getInstance().getCurrentVoiceInfo())
                && GlobalPlayManager.isPlaying());
    }
}
