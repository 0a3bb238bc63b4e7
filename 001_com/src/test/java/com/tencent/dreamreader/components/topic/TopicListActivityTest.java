/*
 * Starts TopicListActivity through its start method, builds it from the recorded intent, and
 * checks that the topic rows appear in order. A tap on the first visible row must open
 * TopicDetailActivity. That page, built from the intent the tap recorded, must request the voice
 * list and the product info for article a003, and show the topic's title.
 */
package com.tencent.dreamreader.components.topic;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static com.tencent.dreamreader.components.ListTestSupport.hasText;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.topic.view.TopicListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class TopicListActivityTest {

    @Test
    public void listsTheTopicsAndOpensOne() throws Exception {
        // Waits for the application's image pipeline before the list page is started.
        StartedApplication.awaitImagePipeline();
        TopicListActivity.Companion.start(RuntimeEnvironment.getApplication());
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class, nextStarted()).setup().get();
        // listed joins the row titles with a trailing bar each, so this fixes all three titles and
        // their order.
        assertTrue(until(() -> listed(list).equals("读书的三种方法|一杯茶的时间|一个人的旅行|")));
        // The topic list must have been requested within one second.
        assertNotNull(StartedApplication.server.awaitRequest("v1/topic/article", 1000));

        click(firstRow(list.getWindow().getDecorView()));
        Intent opened = nextStarted();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, opened).setup().get();
        assertTrue(until(() -> !StartedApplication.server.requests("v1/article/voice/lists").isEmpty()));
        // The first topic's detail asks for product info on article a003.
        assertEquals("a003", StartedApplication.server.requests("v1/article/productinfo").get(0).param("article_id"));
        assertTrue(until(() -> hasText(detail.getWindow().getDecorView(), "读书的三种方法")));
    }

    /**
     * Only a shown TopicListItemView counts, so a hidden row is skipped. The tree is searched
     * depth-first and returns the first match, or null when there is none.
     */
    private static View firstRow(View view) {
        if (view instanceof TopicListItemView && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = firstRow(((ViewGroup) view).getChildAt(i));
            if (row != null) return row;
        }
        return null;
    }
}
