/*
 * Checks that deleting a favourite on the favourites page stops that article's audio while it
 * plays. The test signs in, likes a001 through FavorManager and waits for the like request. It
 * then builds FavActivity from the intent that startActivity recorded, and plays the first listed
 * item through GlobalPlayManager with the page presenter's model. Next it taps rightText, nl and
 * nn in turn, and playback must be off once the row has left the list.
 */
package com.tencent.dreamreader.components.Favor;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static org.junit.Assert.*;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.player.GlobalPlayManager;
import com.tencent.dreamreader.pojo.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class FavActivityTest {

    @Test
    public void deletingTheFavouriteWhoseSecondVoicePlaysStopsIt() throws Exception {
        StartedApplication.awaitImagePipeline();
        signIn();
        // Every source lasts 3000 ms and is prepared 200 ms after prepareAsync on the looper's
        // clock, so the first voice ends and the second starts while until and click advance that
        // clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(3000, 200));
        Item rain = new Item();
        rain.setArticle_id("a001");
        FavorManager.Companion.getInstance().toggleFavor(true, rain);
        // Waits for the like to reach the server before the page is opened and asks for its list.
        assertTrue(until(() -> !StartedApplication.server.requests("v1/article/like").isEmpty()));
        FavActivity.Companion.startActivity();
        FavActivity page = Robolectric.buildActivity(FavActivity.class, nextStarted()).setup().get();
        // listed ends each title with '|', so the match only passes when this article is the first
        // row, which is the item that the next line takes and plays.
        assertTrue(until(() -> listed(page).startsWith("春天的第一场雨|")));
        Item item = page.mAdapter.dataIterator().next();
        GlobalPlayManager.getInstance().playItem(item, page.mFavPresenter.getModel(), null, null, true);
        click(page.findViewById(R.id.rightText));
        click(page.findViewById(R.id.nl));
        // The article's two voices play one after the other; the second is playing when the row is deleted.
        assertTrue(until(() -> "v0012".equals(GlobalPlayManager.Companion.getCurrentAudioId()) && GlobalPlayManager.isPlaying()));
        click(page.findViewById(R.id.nn));
        assertTrue(until(() -> !listed(page).contains("春天的第一场雨|")));
        // Checked right after the row disappears; no further looper time is given for the player
        // to stop.
        assertFalse(GlobalPlayManager.isPlaying());
    }
}
