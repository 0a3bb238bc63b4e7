/*
 * Opens SearchActivity on a cleared request log and drives it through its search field and its
 * rows. search types a word and sends the keyboard's search action; searched waits for the last
 * v1/search request; row finds the list row that holds a text. The first test seeds the search
 * history before opening the page, because the history view is what the page shows once a search
 * is left. It then checks suggestions, results per tab, opening a result, and expanding and
 * clearing the history. The second test checks that an empty word sends no request and that an
 * unmatched word shows the empty tip.
 */
package com.tencent.dreamreader.components.search;

import static com.tencent.dreamreader.components.ListTestSupport.articles;
import static com.tencent.dreamreader.components.ListTestSupport.*;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static com.tencent.dreamreader.components.ListTestSupport.hasText;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.SharePreference.CommonPrefs;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.BackendServer;
import com.tencent.dreamreader.components.AudioListPage.AudioListActivity;
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper;
import com.tencent.dreamreader.components.search.history.SearchHistoryDataProvider;
import com.tencent.dreamreader.components.search.listitem.model.SearchArticleItem;
import com.tencent.dreamreader.components.search.view.adapter.SearchHeaderAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class SearchActivityTest {

    /**
     * Clearing the request log first means the counts taken from requests("v1/search") cover only
     * this page.
     */
    private SearchActivity open() {
        StartedApplication.server.clearRequests();
        return Robolectric.buildActivity(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
    }

    private void search(SearchActivity page, String word) {
        EditText input = page.findViewById(R.id.inputSearch);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void suggestsFindsTheArticlesHoldingAWordInEachTabAndKeepsTheHistory() throws Exception {
        // Waits until the remote configuration has a search tab list before the page is opened.
        assertTrue(until(() -> RemoteConfigHelper.getInstance().getSearchTabList() != null));
        // 雨 is added before 茶. The collapsed history shown later lists 茶 but not 雨.
        SearchHistoryDataProvider.Companion.getInstance().addHistory("雨");
        SearchHistoryDataProvider.Companion.getInstance().addHistory("茶");
        SearchActivity page = open();
        View root = page.getWindow().getDecorView();
        ((EditText) page.findViewById(R.id.inputSearch)).setText("读书");
        // Typing without the search action asks v1/search/autocomplete for the typed text.
        assertEquals("读书", StartedApplication.server.awaitRequest("v1/search/autocomplete", 5000).param("query"));
        assertTrue(until(() -> hasText(root, "读书的三种方法")));

        search(page, "书");
        assertEquals("书", searched().param("query"));
        assertTrue(until(() -> articles(root).size() == 2));
        // Exactly two articles must hold the word 书, in this order.
        assertEquals("[图书馆延长开放, 读书的三种方法]", articles(root).toString());
        // The search goes out once for each of three distinct query_type values, one per tab.
        assertTrue(until(() -> StartedApplication.server.requests("v1/search").stream().map(r -> r.param("query_type")).distinct().count() == 3));
        assertTrue(hasText(root, "作品") && hasText(root, "主播"));
        click(row(root, "读书的三种方法"));
        // A result row opens the audio list page.
        assertEquals(AudioListActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(page.findViewById(R.id.LeftBtnSearch));
        // LeftBtnSearch returns to the history view, which first shows only 茶 and a row to show
        // all records.
        assertTrue(until(() -> hasText(root, "全部搜索记录") && hasText(root, "茶") && !hasText(root, "雨")));
        click(row(root, "全部搜索记录"));
        assertTrue(until(() -> hasText(root, "雨") && hasText(root, "清除历史记录")));
        // Clearing removes the rows and empties the provider's list, while the preference key
        // stays non-empty.
        click(row(root, "清除历史记录"));
        assertTrue(until(() -> !hasText(root, "茶")));
        assertTrue(SearchHistoryDataProvider.Companion.getInstance().getHistory().isEmpty());
        assertFalse(CommonPrefs.getString("search_history_data", "").isEmpty());
    }

    @Test
    public void aWordNoArticleHoldsShowsTheEmptyTipAndAnEmptyQuerySendsNothing() throws Exception {
        SearchActivity page = open();
        View root = page.getWindow().getDecorView();
        search(page, "");
        // The empty word comes first; only the second word may produce a request.
        search(page, "鲸鱼");
        assertEquals("鲸鱼", searched().param("query"));
        assertTrue(until(() -> hasText(root, "暂时没有相关内容")));
        // Exactly one v1/search request proves the empty search sent nothing.
        assertEquals(1, StartedApplication.server.requests("v1/search").size());
    }

    /** The last search the backend stand-in received, once one came, the main looper running meanwhile. */
    private static BackendServer.Received searched() throws Exception {
        // Waits until at least one request is recorded, so get(size - 1) below cannot fail on an
        // empty list.
        assertTrue(until(() -> !StartedApplication.server.requests("v1/search").isEmpty()));
        List<BackendServer.Received> all = StartedApplication.server.requests("v1/search");
        return all.get(all.size() - 1);
    }

    /** The list row that shows text. */
    private static View row(View view, String text) {
        // Matches a direct child of a RecyclerView that has the text anywhere inside it. The tree
        // is searched depth-first, and the first such row found is returned.
        if (view.getParent() instanceof RecyclerView && hasText(view, text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = row(((ViewGroup) view).getChildAt(i), text);
            if (row != null) return row;
        }
        return null;
    }
}
