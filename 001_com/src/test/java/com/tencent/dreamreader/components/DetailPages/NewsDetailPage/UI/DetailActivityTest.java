package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.DetailPages.helper.ItemNavigator;
import com.tencent.dreamreader.debug.ServerSelector;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.system.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class DetailActivityTest {

    @Before
    public void useTheServerSetting() {
        // What a debug build's start does (InitManager.initDebug); the test build is not debuggable.
        ServerSelector.INSTANCE.applyServer();
    }

    public static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    static String html(Activity activity) {
        WebView web = findWebView(activity.getWindow().getDecorView());
        if (web == null) return null;
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    public static Activity open(String articleId) throws InterruptedException {
        // The start initialises the image pipeline on its scheduler thread (TaskScheduler.onAppCreate).
        for (int i = 0; i < 250; i++) {
            try {
                Fresco.newDraweeControllerBuilder();
                break;
            } catch (NullPointerException notYet) {
                Thread.sleep(20);
            }
        }
        Item item = new Item();
        item.setArticle_id(articleId);
        item.setChannel("dr_jingxuan");
        ItemNavigator.Companion.getInstance().navigateFrom(Application.getInstance(), item, "test");
        Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
        assertNotNull(started);
        return Robolectric.buildActivity(DetailActivity.class, started).setup().get();
    }

    public static String awaitHtml(Activity activity, String text) throws InterruptedException {
        String html = null;
        for (int i = 0; i < 250 && (html == null || !html.contains(text)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            html = html(activity);
        }
        assertNotNull(html);
        return html;
    }

    @Test
    public void detailPageShowsTheArticleFromTheBackend() throws Exception {
        Activity activity = open("a001");
        String html = awaitHtml(activity, "春天的第一场雨");
        assertNotNull(StartedApplication.server.awaitRequest("v1/article/detail", 1000));
        assertTrue(html, html.contains("春天的第一场雨"));
        assertTrue(html, html.contains("雨落在屋檐上"));
    }
}
