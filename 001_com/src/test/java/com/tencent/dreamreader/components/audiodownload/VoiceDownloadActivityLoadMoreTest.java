/*
 * Checks that the voice download page asks for the next page of the playing list when its footer
 * is scrolled into view. The backend's listening record for u2001 is refilled with eleven voices
 * from eleven different articles. The history screen is opened so its player loads a first page of
 * ten, and that player is registered as the global voice source. The download page is then opened
 * for the player's album. Its list must hold ten data rows at first and eleven after scrolling to
 * its last adapter position.
 */
package com.tencent.dreamreader.components.audiodownload;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static org.junit.Assert.*;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.Backend;
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager;
import com.tencent.dreamreader.components.History.HistoryActivity;
import com.tencent.dreamreader.player.voice.VoicePlaylist;
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter;
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/** Scrolling to the download page's footer loads the playing list's next page into the page's list (in a JVM of its own: the history keeps its store in statics). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class VoiceDownloadActivityLoadMoreTest {

    @Test
    public void scrollingToTheFooterShowsTheNextPageOfTheList() throws Exception {
        StartedApplication.awaitImagePipeline();
        signIn();
        // Eleven voices of eleven articles in the listening history: its first page holds ten.
        Backend backend = StartedApplication.server.data();
        // The record is changed while holding the backend's monitor, so other code that locks on
        // the same object sees it either before or after the whole refill.
        synchronized (backend) {
            // The set already kept under u2001 is cleared and refilled in place rather than
            // replaced, so the map keeps the same set object.
            LinkedHashSet<String> heard = backend.records.get("u2001");
            Set<String> articles = new HashSet<>();
            heard.clear();
            for (Backend.Voice voice : backend.voices.values()) {
                // articles.add returns false for an article id already seen, so each article gives
                // at most one voice. For example, v1(a1), v2(a1), v3(a2) adds v1 and v3. The loop
                // walks every voice but stops adding at eleven.
                if (heard.size() < 11 && articles.add(voice.articleId)) heard.add(voice.id);
            }
        }
        HistoryActivity.Companion.launch();
        // nextStarted() returns the intent that launch() just started, so the history is built as
        // the app itself would open it.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, nextStarted()).setup().get();
        VoicePlaylist<?> playlist = history.mHistoryPresenter.getPlayer();
        // Waits until the player holds exactly its first page, so the later count of eleven can
        // only come from a second page.
        assertTrue(until(() -> playlist.getVoices().size() == 10));
        GlobalVoiceSourceManager.Companion.getInstanceHolder().registerProvider(playlist);

        VoiceDownloadActivity.Companion.start(RuntimeEnvironment.getApplication(), playlist.getAlbum());
        VoiceDownloadActivity page = Robolectric.buildActivity(VoiceDownloadActivity.class, nextStarted()).setup().get();
        // Takes the first pull-refresh list found under the page's decor view.
        AbsPullRefreshRecyclerView list = find(page.getWindow().getDecorView(), AbsPullRefreshRecyclerView.class);
        HeaderFooterAdapter<?> rows = (HeaderFooterAdapter<?>) list.getAdapter();
        // getDataCount counts data rows only, while getItemCount below also counts any header and
        // footer rows.
        assertEquals(10, rows.getDataCount());
        // The last adapter position is the footer row, so this scroll brings the footer into view.
        list.scrollToPosition(rows.getItemCount() - 1);
        assertTrue(until(() -> rows.getDataCount() == 11));
    }
}
