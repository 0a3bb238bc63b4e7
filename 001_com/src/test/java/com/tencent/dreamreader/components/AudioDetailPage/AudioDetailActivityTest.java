/*
 * Drives the audio card pages through the started application, using Robolectric activities and
 * the local backend stub. Each test waits on the UI with until and checks the requests the stub
 * received, such as the listen request for a voice or the thumbup and cancel requests for a like.
 * Home-based tests open the recommended channel first and then act on the card it shows. Taps go
 * through a helper that moves the clock forward, so repeated taps on the same button are not
 * dropped. The player is released after each test.
 */
package com.tencent.dreamreader.components.AudioDetailPage;

import static com.tencent.dreamreader.components.ListTestSupport.listed;
import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity;
import com.tencent.dreamreader.components.Excellent.SlideAudio.AbsAudioDetailFragment;
import com.tencent.dreamreader.components.Favor.LikeActivity;
import com.tencent.dreamreader.components.FloatList.FloatListPanelView;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.components.ShareDialog.SharePopupDialog;
import com.tencent.dreamreader.components.Splash.MainActivity;
import com.tencent.dreamreader.components.miniplayer.MiniPlayerView;
import com.tencent.dreamreader.components.view.AudioSlider.AudioSlider;
import com.tencent.dreamreader.player.GlobalPlayManager;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.system.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

/** The audio card pages (AudioSlider): the single audio page, and the home's recommended cards with their play and action buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class AudioDetailActivityTest {

    /** As the home's onDestroy does: a player left running would call into the next test's start. */
    @After
    public void releaseThePlayer() {
        // Runs after every test, including a failed one, so no playback carries over between
        // tests.
        GlobalPlayManager.getInstance().release();
    }

    /**
     * Every tap in this class goes through here, so two taps in a row, such as play then pause,
     * land a second apart.
     */
    private static void tap(View view) {
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1)); // past the buttons' double-tap guard
        view.performClick();
    }

    /** The home's recommended channel, on the card it shows first. */
    private static void recommended(MainActivity home) throws Exception {
        // Waits until jt has at least four children before clicking child 1. Clicking earlier
        // would miss, or would pick a child that is not there yet.
        assertTrue(until(() -> home.findViewById(R.id.jt) != null && ((ViewGroup) home.findViewById(R.id.jt)).getChildCount() >= 4));
        ((ViewGroup) home.findViewById(R.id.jt)).getChildAt(1).performClick();
        // The recommended channel counts as open only once its first card is up and shows the item
        // the backend stub serves first.
        assertTrue(until(() -> card(home) != null && "春天的第一场雨".equals(card(home).itemOf().getTitle())));
    }

    /** The card shown now, once its view is up; null until then. */
    private static AbsAudioDetailFragment card(MainActivity home) {
        AudioSlider slider = home.findViewById(R.id.audio_slider_view);
        Object shown = slider == null ? null : slider.getCurrentFragment();
        // Returns the card only once its fragment has a view. The tap helper calls
        // getView().findViewById, which would throw on a fragment whose view is not created yet.
        return shown instanceof AbsAudioDetailFragment && ((AbsAudioDetailFragment) shown).getView() != null ? (AbsAudioDetailFragment) shown : null;
    }

    /** Taps the view of the card shown now. */
    private static void tap(MainActivity home, int id) throws Exception {
        // Looks the card up again after waiting, because the fragment shown can change while the
        // slider loads.
        assertTrue(until(() -> card(home) != null));
        tap(card(home).getView().findViewById(id));
    }

    @Test
    public void theSingleAudioPageShowsItsItemAndBackLeaves() throws Exception {
        StartedApplication.awaitImagePipeline();
        Item item = new Item();
        item.setArticle_id("a001");
        item.setTitle("春天的第一场雨");
        AudioDetailActivity.Companion.start(Application.getInstance(), item, "dr_jingxuan");
        // Under Robolectric, start only records the intent. The test builds the activity from that
        // intent, so the page gets the same extras that start put in.
        Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
        assertNotNull(started);
        AudioDetailActivity activity = Robolectric.buildActivity(AudioDetailActivity.class, started).setup().get();
        // Runs the work posted to the main thread during setup before the page's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getMAudioSliderView());

        // The left button of the title bar ends the page.
        activity.findViewById(R.id.leftBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playOnACardNotPlayingPlaysItsVoiceAndASecondTapPauses() throws Exception {
        // Robolectric's MediaPlayer needs media info for each data source. Here every source
        // reports a 60000 ms duration and no preparation delay, so playback starts at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity home = ListTestSupport.home(new Intent());
        recommended(home);
        // Drops what the stub recorded while the home loaded, before the tap that should send the
        // listen request.
        StartedApplication.server.clearRequests();
        tap(home, R.id.sliderPlayBtn);
        // Playing a card that is not playing starts at its first voice.
        assertEquals(card(home).itemOf().getFirstVoiceId(), StartedApplication.server.awaitRequest("v1/voice/listen", 5000).param("voice_id"));
        MiniPlayerView mini = MiniPlayerView.Companion.findMiniPlayer(home);
        // The three conditions are checked together: the player is playing, the mini player is
        // shown, and its title is the card's title.
        assertTrue(until(() -> GlobalPlayManager.isPlaying() && mini.isShown()
                && "春天的第一场雨".equals(((TextView) mini.findViewById(R.id.miniPlayerTitle)).getText().toString())));
        // A second tap on the same button while the card plays pauses it rather than restarting.
        tap(home, R.id.sliderPlayBtn);
        assertTrue(until(GlobalPlayManager::isPaused));
    }

    @Test
    public void seekingACardOfTwoVoicesToItsEndGoesToItsLastVoice() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity home = ListTestSupport.home(new Intent());
        recommended(home);
        Item item = card(home).itemOf();
        // The target is the last entry of the card's audio list. For a card of two voices this is
        // index 1.
        String last = item.getAudioInfoList().get(item.getAudioInfoList().size() - 1).getAudioId();
        tap(home, R.id.sliderPlayBtn);
        assertTrue(until(GlobalPlayManager::isPlaying));
        // As the card's progress bar does when dragged to its end.
        GlobalPlayManager.getInstance().seekTo(GlobalPlayManager.getInstance().getDuration());
        // Seeking to the full duration (60000 ms from the media info above) ends the first voice.
        // The player then moves on, and the current audio id becomes the last voice.
        assertTrue(until(() -> last.equals(GlobalPlayManager.getCurrentAudioId())));
    }

    @Test
    public void aCardsButtonsLikeItOpenThePlayQueueTheCommentsAndTheShareSheet() throws Exception {
        MainActivity home = ListTestSupport.home(new Intent());
        ListTestSupport.signIn("code-ming");
        recommended(home);
        String voice = card(home).itemOf().getFirstVoiceId();

        tap(home, R.id.ix);
        // The like is sent with the card's first voice id, the same id the listen request used.
        assertEquals(voice, StartedApplication.server.awaitRequest("v1/anchor/thumbup", 5000).param("voice_id"));
        LikeActivity.Companion.start();
        // The liked-items page is built from the intent that LikeActivity.start queued. The listed
        // text is the failure message, so a failing run shows what was listed.
        Activity liked = Robolectric.buildActivity(LikeActivity.class, nextStarted()).setup().get();
        assertTrue(listed(liked), until(() -> listed(liked).contains("春天的第一场雨")));
        tap(home, R.id.ix);
        // A second tap on the same view cancels the like, sending the same voice id to the cancel
        // endpoint.
        assertEquals(voice, StartedApplication.server.awaitRequest("v1/voice/like/cancel", 5000).param("voice_id"));

        tap(home, R.id.iv);
        // The panel is searched in the whole window, and it must be both attached and shown.
        assertTrue(until(() -> ListTestSupport.find(home.getWindow().getDecorView(), FloatListPanelView.class) != null
                && ListTestSupport.find(home.getWindow().getDecorView(), FloatListPanelView.class).isShown()));

        tap(home, R.id.iw);
        Intent comments = nextStarted();
        assertEquals(DetailActivity.class.getName(), comments.getComponent().getClassName());
        // The comments tap opens the article detail page with the flag that makes it jump straight
        // to its comments.
        assertTrue(comments.getBooleanExtra("key_is_jump_to_comment", false));

        tap(home, R.id.iy);
        // Only the newest dialog is checked. It must be the share popup and still showing.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof SharePopupDialog && ShadowDialog.getLatestDialog().isShowing()));
    }
}
