/*
 * Drives one home screen through its channel feeds and checks the requests recorded by
 * StartedApplication.server and the views they fill. homeWithChannels starts the home and pins the
 * four tab labels. channel taps a tab and waits for the pager to follow. asked and titled search
 * the recorded list requests and the view tree. The single test walks the recommended cards, the
 * vertical list, the followed feed and the square in that order, so each step starts from the
 * channel, player and login state the step before left. The @After hook releases the player, which
 * is shared across tests through GlobalPlayManager.getInstance().
 */
package com.tencent.dreamreader.components.main;

import static com.tencent.dreamreader.components.ListTestSupport.listed;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.BackendServer;
import com.tencent.dreamreader.components.Discover.data.DiscoverDataManager;
import com.tencent.dreamreader.components.Discover.data.DiscoverModel;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.components.Splash.MainActivity;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.components.view.AudioSlider.AudioSlider;
import com.tencent.dreamreader.player.GlobalPlayManager;
import com.tencent.dreamreader.pojo.Item;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The home feeds: the channel bar, the recommended cards, a vertical channel list, the followed anchors' works and the square. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class HomeChannelsTest {

    /** As the home's onDestroy does: a player left running would call into the next test's start. */
    @After
    public void releaseThePlayer() {
        GlobalPlayManager.getInstance().release();
    }

    /**
     * Waits until R.id.jt holds at least four children, then joins their texts with a trailing bar
     * each. Four labels give "关注|推荐|热点|随便听听|", so any extra, missing or reordered tab fails the
     * equality below. Each label's position is the index that channel() takes: 0 for 关注, 1 for 推荐,
     * 3 for 随便听听.
     */
    private static MainActivity homeWithChannels() throws Exception {
        MainActivity activity = ListTestSupport.home(new Intent());
        // The null check comes first, so the cast is only made once the view exists.
        assertTrue(until(() -> activity.findViewById(R.id.jt) != null && ((ViewGroup) activity.findViewById(R.id.jt)).getChildCount() >= 4));
        StringBuilder tabs = new StringBuilder();
        ViewGroup bar = activity.findViewById(R.id.jt);
        // Each child is cast to TextView, so a child of any other type throws here instead of
        // being skipped.
        for (int i = 0; i < bar.getChildCount(); i++) tabs.append(((TextView) bar.getChildAt(i)).getText()).append('|');
        assertEquals("关注|推荐|热点|随便听听|", tabs.toString());
        return activity;
    }

    /**
     * Clicks the tab at index and waits until the subViewPager's current item equals that index,
     * so tab order and page order must match.
     */
    private static void channel(MainActivity activity, int index) throws Exception {
        ((ViewGroup) activity.findViewById(R.id.jt)).getChildAt(index).performClick();
        assertTrue(until(() -> ((ViewPager) activity.findViewById(R.id.subViewPager)).getCurrentItem() == index));
    }

    /**
     * True as soon as any recorded v1/article_listen/lists request carries the given channel
     * parameter. Calling equals on the argument means a request without the parameter simply does
     * not match.
     */
    private static boolean asked(String channel) {
        for (BackendServer.Received r : StartedApplication.server.requests("v1/article_listen/lists")) {
            if (channel.equals(r.param("channel"))) return true;
        }
        return false;
    }

    /**
     * A depth-first, pre-order search that returns the first TextView whose whole text equals
     * text, or null when no view in the tree does.
     */
    private static View titled(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = titled(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** One home for all the feeds: the start's background jobs of a test before would meet the next test's start. */
    @Test
    public void theChannelBarCardsVerticalListFollowAndSquareFeeds() throws Exception {
        MainActivity activity = homeWithChannels();

        // The recommended channel: swipeable audio cards; the last card asks for more.
        channel(activity, 1);
        // The card view only appears once the recommended page is built, so the test waits for it
        // before casting.
        assertTrue(until(() -> activity.findViewById(R.id.audio_slider_view) != null));
        AudioSlider slider = activity.findViewById(R.id.audio_slider_view);
        assertTrue(until(() -> slider.hasContent()));
        assertEquals("春天的第一场雨", slider.getAdapter().getItems().get(0).getTitle());
        // Opening the recommended channel must request both dr_jingxuan and dr_casual.
        assertTrue(until(() -> asked("dr_jingxuan") && asked("dr_casual")));
        // Requests are cleared here so that the one awaited next can only come from moving to the
        // last card.
        StartedApplication.server.clearRequests();
        // getCount() - 1 is the last card; with five cards that is index 4. Landing there must
        // request more of dr_jingxuan.
        slider.setCurrentItem(slider.getAdapter().getCount() - 1);
        assertEquals("dr_jingxuan", StartedApplication.server.awaitRequest("v1/article_listen/lists", 5000).param("channel"));

        // A vertical channel list whose row plays.
        channel(activity, 3);
        // listed(activity) is the failure message, so a miss shows what the list actually held.
        assertTrue(listed(activity), until(() -> listed(activity).contains("猫咪的午后")));
        // Every media source reports a 2000 ms duration and no preparation delay, so playback can
        // start without the main loop waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(titled(activity.getWindow().getDecorView(), "猫咪的午后"));
        // Both conditions must hold: the player is playing, and its current item, cast to Item,
        // has article id a009.
        assertTrue(until(() -> GlobalPlayManager.isPlaying()
                && "a009".equals(((Item) GlobalPlayManager.getInstance().getCurrentVoiceInfo()).getArticle_id())));

        // The followed anchors' new works, reloaded on login and logout.
        channel(activity, 0);
        // Cleared so the followed-list request awaited next comes from the sign-in.
        StartedApplication.server.clearRequests();
        ListTestSupport.signIn("code-ming");
        // Signing in with code-ming must reload the followed list with that user's sign,
        // sign-u2001.
        assertEquals("sign-u2001", StartedApplication.server.awaitRequest("v1/article/concern/lists", 5000).param("user_sign"));
        assertTrue(listed(activity), until(() -> listed(activity).contains("外婆的红烧肉")));
        StartedApplication.server.clearRequests();
        // The Kotlin callback must return Unit, hence the lambda returning kotlin.Unit.INSTANCE.
        LoginManager.LoginBinder.logout(() -> kotlin.Unit.INSTANCE);
        assertTrue(until(() -> !StartedApplication.server.requests("v1/article/concern/lists").isEmpty()));
        // The first request after logout must not carry the signed-out user's sign.
        assertNotEquals("sign-u2001", StartedApplication.server.requests("v1/article/concern/lists").get(0).param("user_sign"));

        // The square tab.
        activity.findViewById(R.id.random).performClick();
        assertTrue(listed(activity), until(() -> listed(activity).contains("故事")));
        // Its 资讯 column playing, as a tap on one of its rows makes it, a reload (the pull to refresh) serves the
        // reloaded column as the playlist.
        DiscoverDataManager square = DiscoverDataManager.Companion.getInstance();
        // Selecting col_news stands for a tap on one of that column's rows, which makes it the
        // playing column.
        square.selectColumn("col_news");
        // The current model object is kept so the wait below can tell a reloaded model from this
        // one by identity.
        DiscoverModel shown = square.getDiscoverModel();
        square.resetDataState();
        // Both checks use ==, not equals. The model must be a new object, and the first voice must
        // be the very object at column index 1 of the new model. The playlist therefore has to
        // come from the reloaded data, not from the model held before the reset.
        assertTrue(until(() -> square.getDiscoverModel() != shown && square.getVoices().get(0) == square.getDiscoverModel().getData().getDiscovery().getColumn().get(1).getArticle_item().get(0)));
    }
}
