/*
 * Drives GlobalPlayManager, a singleton reached through getInstance or static calls, over
 * Robolectric's ShadowMediaPlayer. It plays works that CpHomeDataController loads from the test
 * backend. The tests check play, pause, resume, seek and speed, moving on after a player error,
 * next and previous, paging at the end of the loaded list, and refusing to play offline. The
 * backend's request log is shared by all tests, so it is cleared before each one. Without that,
 * awaitRequest could match a request sent by an earlier test or by the app's start.
 */
package com.tencent.dreamreader.player;

import static com.tencent.dreamreader.components.ListTestSupport.awaitPlaying;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.worksOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Playing an anchor's works: play, pause, resume, seek, speed, and the next work after an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class GlobalPlayManagerTest {

    @Before
    public void clearTheStartsRequests() {
        // Empties the log so that each awaitRequest below can only match a request this test
        // caused.
        StartedApplication.server.clearRequests();
    }

    @Test
    public void playsPausesResumesSeeksAndChangesSpeed() throws Exception {
        // Every source reports a 2000 ms duration and no preparation delay, so prepare succeeds at
        // once and a seek to 1500 stays in range.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(2000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer the manager creates is recorded, and the last one is the one in use.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        final CpHomeDataController works = new CpHomeDataController("u1001", "anchor");
        // The page loads asynchronously; the next line polls until works arrive.
        works.requestPage(1);
        assertTrue(until(() -> !works.getVoices().isEmpty()));
        Item first = works.getVoices().get(0);

        GlobalPlayManager.getInstance().playItem(first, works, null, null, null);
        assertTrue(until(GlobalPlayManager::isPlaying));
        ShadowMediaPlayer shadow = shadowOf(players.get(players.size() - 1));
        assertEquals(State.STARTED, shadow.getState());
        assertTrue(first.isRead());
        // Starting a work also marks it read and reports a listen whose voice_id is the work's
        // audio id. awaitRequest waits up to 5000 ms for that report.
        assertEquals(first.getAudioId(), StartedApplication.server.awaitRequest("v1/voice/listen", 5000).param("voice_id"));

        GlobalPlayManager.pause();
        assertEquals(State.PAUSED, shadow.getState());
        assertTrue(GlobalPlayManager.isPaused());
        GlobalPlayManager.resume();
        assertEquals(State.STARTED, shadow.getState());
        GlobalPlayManager.getInstance().seekTo(1500);
        // Idling the main looper runs the work the seek posted, so the position read next is the
        // sought one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, GlobalPlayManager.getInstance().getCurrentPosition());
        // The test expects speed index 3 to select a speed of 2.0.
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
        // At least three works are awaited so that a next work exists after the first one fails.
        assertTrue(until(() -> works.getVoices().size() >= 3));
        GlobalPlayManager.getInstance().playItem(works.getVoices().get(0), works, null, null, null);
        assertTrue(until(GlobalPlayManager::isPlaying));

        // What the platform player reports when the audio cannot be read.
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // After the error the manager must be playing work 1. Both conditions are polled together
        // because the switch is asynchronous.
        assertTrue(until(() -> works.getVoices().get(1).equals(GlobalPlayManager.getInstance().getCurrentVoiceInfo())
                && GlobalPlayManager.isPlaying()));
    }

    @Test
    public void nextAndPreviousEachMarkTheWorkReadAndReportTheListen() throws Exception {
        CpHomeDataController works = worksOf("u1002", 3);
        GlobalPlayManager manager = GlobalPlayManager.getInstance();
        manager.playItem(works.getVoices().get(0), works, null, null, null);
        awaitPlaying(works.getVoices().get(0));
        // The first work's listen report may still be on its way: let it land before clearing.
        assertNotNull(StartedApplication.server.awaitRequest("v1/voice/listen", 5000));
        // The first work's report has already landed, so after clearing, the next listen awaited
        // can only come from the second work.
        StartedApplication.server.clearRequests();

        // tryToPlayNext returns true when it started another work; the same holds for tryPlayPre
        // below.
        assertTrue(manager.tryToPlayNext());
        Item second = works.getVoices().get(1);
        awaitPlaying(second);
        assertTrue(second.isRead());
        assertEquals(second.getAudioId(), StartedApplication.server.awaitRequest("v1/voice/listen", 5000).param("voice_id"));
        assertTrue(manager.tryPlayPre());
        awaitPlaying(works.getVoices().get(0));
    }

    @Test
    public void playingOnToTheLastLoadedWorkAsksForTheNextPage() throws Exception {
        CpHomeDataController works = worksOf("u1002", 3);
        // A copy fixes the first page's size and indices, since loading the next page may add to
        // getVoices().
        List<Item> loaded = new ArrayList<>(works.getVoices());
        GlobalPlayManager manager = GlobalPlayManager.getInstance();
        // Starting at the second-to-last work means one step forward reaches the last loaded work,
        // which must trigger a request for page 2.
        manager.playItem(loaded.get(loaded.size() - 2), works, null, null, null);
        awaitPlaying(loaded.get(loaded.size() - 2));
        StartedApplication.server.clearRequests();

        assertTrue(manager.tryToPlayNext());
        awaitPlaying(loaded.get(loaded.size() - 1));
        assertEquals("2", StartedApplication.server.awaitRequest("v1/anchor/product/lists", 5000).param("pn"));
    }

    @Test
    public void offlineAWorkNotDownloadedIsNotPlayedAndTheUserIsTold() throws Exception {
        CpHomeDataController works = worksOf("u1001", 1);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = network.getActiveNetworkInfo();
        // No active network makes the app treat the device as offline. The old value is restored
        // in finally even when an assertion fails.
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            GlobalPlayManager.getInstance().playItem(works.getVoices().get(0), works, null, null, null);
            // Idling runs the posted work, including the toast, before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(GlobalPlayManager.isPlaying() || GlobalPlayManager.isLoading());
            // The tip text sits in the toast's custom view, under tips_msg.
            TextView tip = ShadowToast.getLatestToast().getView().findViewById(com.tencent.base.ResourceIds.ViewIds.tips_msg);
            assertEquals("网络不可用，无法播放", tip.getText().toString());
        } finally {
            shadowOf(network).setActiveNetworkInfo(before);
        }
    }
}
