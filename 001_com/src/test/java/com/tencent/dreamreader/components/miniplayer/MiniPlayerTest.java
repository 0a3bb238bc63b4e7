/*
 * Checks the mini player and the play queue panel against a list that is really playing. An
 * anchor's works are loaded through CpHomeDataController, and its first work is played through
 * GlobalPlayManager, a singleton that the mini player, the queue and the sleep timer all act on.
 * The history page is opened only as a host for the mini player, which is found with
 * MiniPlayerView.findMiniPlayer. One test then steps through play and pause, opening the detail
 * page and the list page, next, the queue rows, loading more, speed, the sleep timer and closing
 * the panel. Each step relies on what the step before left playing.
 */
package com.tencent.dreamreader.components.miniplayer;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.signIn;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.AudioListPage.AudioListActivity;
import com.tencent.dreamreader.components.AudioListPage.list.ListParams;
import com.tencent.dreamreader.components.CpHomePage.CpHomeDataController;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity;
import com.tencent.dreamreader.components.FloatList.FloatListPanelView;
import com.tencent.dreamreader.components.FloatList.ListView.FloatListItemView;
import com.tencent.dreamreader.components.History.HistoryActivity;
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout;
import com.tencent.dreamreader.extension.ItemKt;
import com.tencent.dreamreader.player.GlobalPlayManager;
import com.tencent.dreamreader.player.timer.SleepTimer;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter;
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView;
import com.tencent.tnplayer.play.manager.AudioSpeedPitchHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** The mini player at the bottom of a page and the title bar's playing icon show what plays and lead back to it; the list button opens the play queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class MiniPlayerTest {

    /**
     * Every tap on a guarded button goes through here, so consecutive taps are a second apart on
     * the clock.
     */
    private static void tap(View view) {
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1)); // past the buttons' double-tap guard
        view.performClick();
    }

    /**
     * False for a paused current item or for a different item playing. Both the equals match and
     * isPlaying must hold.
     */
    private static boolean playing(Item item) {
        return item.equals(GlobalPlayManager.getInstance().getCurrentVoiceInfo()) && GlobalPlayManager.isPlaying();
    }

    /**
     * A depth-first search for the first FloatListPanelView. The loop condition stops at leaf
     * views, since only a ViewGroup has children to visit.
     */
    private static FloatListPanelView panel(View view) {
        if (view instanceof FloatListPanelView) return (FloatListPanelView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FloatListPanelView found = panel(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The queue's row that shows item's title; null when none does. */
    private static View queueRow(RecyclerView rows, Item item) {
        // Only the RecyclerView's attached children are checked, so a row that is not laid out
        // yields null just like a missing one.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof FloatListItemView && item.getTitle().equals(((TextView) row.findViewById(R.id.floatItemText)).getText().toString())) return row;
        }
        return null;
    }

    @Test
    public void showsThePlayingWorkPausesItOpensItAndItsPlayQueue() throws Exception {
        // A 60-second duration keeps the work from ending while the test runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        CpHomeDataController works = new CpHomeDataController("u1002", "anchor");
        works.requestPage(1);
        // Page 1 of anchor u1002 must hold at least three works, because the first, second and
        // third are all used below.
        assertTrue(until(() -> works.getVoices().size() >= 3));
        Item first = works.getVoices().get(0);
        GlobalPlayManager.getInstance().playItem(first, works, null, new ListParams(works), true);
        assertTrue(until(() -> playing(first)));

        signIn();
        // launch only records the intent; nextStarted hands it to Robolectric, which creates and
        // resumes the page.
        HistoryActivity.Companion.launch();
        Activity page = Robolectric.buildActivity(HistoryActivity.class, nextStarted()).setup().get();
        MiniPlayerView mini = MiniPlayerView.Companion.findMiniPlayer(page);
        // The mini player must be showing the playing work's title.
        assertTrue(until(() -> mini.isShown() && first.getTitle().equals(((TextView) mini.findViewById(R.id.miniPlayerTitle)).getText().toString())));

        // The first tap pauses and the second tap resumes the same work.
        tap(mini.findViewById(R.id.playBtn));
        assertTrue(until(GlobalPlayManager::isPaused));
        tap(mini.findViewById(R.id.playBtn));
        assertTrue(until(() -> playing(first)));
        tap(mini.findViewById(R.id.titleContainer));
        Intent opened = nextStarted();
        // A tap on the title area opens the detail page.
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        // The title bar's playing icon leads to the page of the list that plays.
        page.findViewById(R.id.titleBarRightPlayView).performClick();
        assertEquals(AudioListActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(mini.findViewById(R.id.nextBtn));
        // Next moves to the second work of the same list.
        assertTrue(until(() -> playing(works.getVoices().get(1))));

        // The play queue: the playing list, an item played from it, more asked for, speed, timer, close.
        tap(mini.findViewById(R.id.playListBtn));
        // The panel is searched for in the page's decor view.
        FloatListPanelView queue = panel(page.getWindow().getDecorView());
        PullToRefreshRecyclerFrameLayout list = queue.findViewById(R.id.mPanelList);
        // The queue's adapter must hold the same works, in the same order, as the playing list.
        assertTrue(until(() -> list.getPullRefreshRecyclerView().getAdapter() != null
                && ((HeaderFooterAdapter<?>) list.getPullRefreshRecyclerView().getAdapter()).getDataCopy().equals(works.getVoices())));
        // Each row shows its work's title and anchor, the playing one marked; a tap on a row plays it.
        RecyclerView rows = list.getPullRefreshRecyclerView();
        Item second = works.getVoices().get(1);
        Item third = works.getVoices().get(2);
        // Waits for both rows to be laid out, because queueRow only sees attached rows.
        assertTrue(until(() -> queueRow(rows, second) != null && queueRow(rows, third) != null));
        String anchor = ((TextView) queueRow(rows, third).findViewById(R.id.authorInfo)).getText().toString();
        // The anchor line begins with the work's first voice's user name followed by two spaces.
        assertTrue(anchor, anchor.startsWith(ItemKt.firstVoiceInfo(third).getUser_name() + "  "));
        // The second work is playing, so only its row shows floatItemAnim; the third row keeps the
        // space but hides it.
        assertEquals(View.VISIBLE, queueRow(rows, second).findViewById(R.id.floatItemAnim).getVisibility());
        assertEquals(View.INVISIBLE, queueRow(rows, third).findViewById(R.id.floatItemAnim).getVisibility());
        tap(queueRow(rows, third));
        assertTrue(until(() -> playing(third)));
        StartedApplication.server.clearRequests();
        // The footer listener is a private field, so it is read by reflection and called directly.
        AbsPullRefreshRecyclerView.FootClickListener onFooter = ReflectionHelpers.getField(list.getPullRefreshRecyclerView(), "footClickListener");
        onFooter.onFootClick(11);
        // Page 1 was loaded at the start, so loading more must ask for pn 2.
        assertEquals("2", StartedApplication.server.awaitRequest("v1/anchor/product/lists", 5000).param("pn"));

        tap(queue.findViewById(R.id.speedSetting));
        // After one tap the label reads X1.5 and the helper's speed is exactly 1.5, compared with
        // a delta of 0.
        assertEquals("X1.5", ((TextView) queue.findViewById(R.id.speedSettingTV)).getText().toString());
        assertEquals(1.5f, AudioSpeedPitchHelper.Companion.getSpeed(), 0f);

        tap(queue.findViewById(R.id.timerSetting));
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tb));
        // After the tap on R.id.tb in the dialog, the timer must be running and the panel's timing
        // text shown.
        assertTrue(until(() -> SleepTimer.Companion.getInstance().isRunning() && queue.findViewById(R.id.timingText).isShown()));
        ReflectionHelpers.setField(SleepTimer.Companion.getInstance(), "remainingSeconds", 1); // the ten minutes gone by
        // With one second left, the timer running out must pause playback and report time up.
        assertTrue(until(GlobalPlayManager::isPaused));
        assertTrue(SleepTimer.Companion.getInstance().isTimeUp());

        tap(queue.findViewById(R.id.bottom_part));
        // A tap on bottom_part must hide the panel entirely (GONE).
        assertTrue(until(() -> queue.getVisibility() == View.GONE));
    }
}
