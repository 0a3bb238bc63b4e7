/*
 * Robolectric tests of the article detail page against the test backend. They open articles
 * directly or from the list, then wait for the web body's HTML or for on-screen text. They check
 * the header's follow button, the script calls on play and pause, the error view and its retry,
 * topic navigation, the recommended anchors' dividers, tab text size, and the player's speed
 * label. Two helpers read state: shows searches the view tree for visible text, and followRequests
 * joins the paths of received v1/anchor/ requests. The failed-request test removes article a002
 * from the backend's data and puts it back before retrying.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI;

import static com.tencent.dreamreader.components.ListTestSupport.find;
import static com.tencent.dreamreader.components.ListTestSupport.openFromList;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static com.tencent.dreamreader.components.ListTestSupport.awaitHtml;
import static com.tencent.dreamreader.components.ListTestSupport.draw;
import static com.tencent.dreamreader.components.ListTestSupport.html;
import static com.tencent.dreamreader.components.ListTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.Backend;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.NewsDetailExtraView;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.extra.viewholder.RecommendView;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header.DetailPlayerView;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header.DetailTitleView;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header.event.PlaySpeedChangedEvent;
import com.tencent.dreamreader.components.DetailPages.helper.ItemNavigator;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.components.topic.TopicDetailActivity;
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus;
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.event.bus.RxBus;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class DetailActivityTest {

    /**
     * Depth-first search for a TextView that is shown (itself and every ancestor visible and
     * attached) and whose text contains the given text. It returns true at the first match, and
     * false for a leaf that is not a matching TextView.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Joins, in the server's request order, each received path under v1/anchor/ followed by a
     * space. A follow then an unfollow yields "v1/anchor/listen v1/anchor/unlisten ", and no such
     * request yields the empty string.
     */
    static String followRequests() {
        StringBuilder paths = new StringBuilder();
        for (com.tencent.dreamreader.backendstub.BackendServer.Received r : StartedApplication.server.requests()) {
            if (r.path.startsWith("v1/anchor/")) paths.append(r.path).append(' ');
        }
        return paths.toString();
    }

    @Test
    public void signedInAndFollowingOnlyTheHeadersFollowButtonUnfollows() throws Exception {
        // u2001 (code-ming) follows u1001, who reads a004 first; no other test here opens a004, so its page comes from the backend.
        ListTestSupport.signIn("code-ming");
        Activity activity = open("a004");
        awaitHtml(activity, "泡一杯茶");
        View decor = activity.getWindow().getDecorView();
        DetailTitleView header = find(decor, DetailTitleView.class);
        // Both the creator's name and the followed label must show, so the header has loaded the
        // follow state before any touch.
        assertTrue(until(() -> ListTestSupport.hasText(header, "林小声") && ListTestSupport.hasText(header, "已关注")));
        View title = header.findViewById(R.id.articleTitle), name = header.findViewById(R.id.userName), follow = header.findViewById(R.id.anchorFollowBtn);
        // Each array receives its view's x and y in the window, used below to aim the touches.
        int[] t = new int[2], n = new int[2], f = new int[2];
        title.getLocationInWindow(t);
        name.getLocationInWindow(n);
        follow.getLocationInWindow(f);
        float dp = activity.getResources().getDisplayMetrics().density;
        // The title's end above the button, and the name's end beside it: neither is the button.
        ListTestSupport.finger(decor, f[0] + follow.getWidth() / 2f, t[1] + title.getHeight() - 4 * dp);
        // Aims 4 dp inside the name's right edge, at its vertical centre, which is beside the
        // button.
        ListTestSupport.finger(decor, n[0] + name.getWidth() - 4 * dp, n[1] + name.getHeight() / 2f);
        // Gives any request from the two misplaced touches up to 50 rounds of 20 ms to arrive,
        // stopping early if one does, so the empty check below is meaningful.
        for (int i = 0; i < 50 && followRequests().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("", followRequests());
        // Only a touch on the button itself should send a request; with the user already
        // following, that request is an unfollow.
        ListTestSupport.finger(follow);
        assertTrue(until(() -> !followRequests().isEmpty()));
        // get(0) throws if no unlisten request was received, so a listen sent instead fails here.
        assertEquals("u1001", StartedApplication.server.requests("v1/anchor/unlisten").get(0).param("anchor_id"));
    }

    @Test
    public void detailPageShowsTheArticleFromTheBackend() throws Exception {
        Activity activity = open("a001");
        // awaitHtml returns once the body contains the given text; the detail request is then
        // checked to have reached the backend.
        String html = awaitHtml(activity, "雨落在屋檐上");
        assertNotNull(StartedApplication.server.awaitRequest("v1/article/detail", 1000));
        assertTrue(html, html.contains("雨落在屋檐上"));
        // The title is shown by the page's header, not in the body's HTML.
        assertTrue(shows(activity.getWindow().getDecorView(), "春天的第一场雨"));
    }

    @Test
    public void playingFromTheHeaderTellsThePagesScriptAndPausingToo() throws Exception {
        // Every media source reports a 60000 ms duration and no preparation delay, so playback can
        // start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = openFromList("a001");
        ShadowWebView web = shadowOf(find(activity.getWindow().getDecorView(), android.webkit.WebView.class));
        View play = activity.findViewById(R.id.detailPlayerView).findViewById(R.id.playBtn);
        click(play);
        // The page's script is told through evaluated javascript: URLs, and only the last one is
        // kept, so each wait must follow its own click.
        assertTrue(until(() -> "javascript:SpeechController.onSpeechStart()".equals(web.getLastEvaluatedJavascript())));
        click(play);
        assertTrue(until(() -> "javascript:SpeechController.onSpeechFinish()".equals(web.getLastEvaluatedJavascript())));
    }

    @Test
    public void aFailedRequestShowsTheErrorViewAndItsTapLoadsThePage() throws Exception {
        // Removing a002 from the backend's data makes the detail request fail. The removed article
        // is kept so it can be put back for the retry.
        Backend.Article article = StartedApplication.server.data().articles.remove("a002");
        DetailActivity activity = (DetailActivity) open("a002");
        assertNotNull(StartedApplication.server.awaitRequest("v1/article/detail", 2000));
        StatusLayout status = activity.getMDetailContentManger().getMWebPageViewManager().getMDetailView()
                .findViewById(R.id.detailStatusLayout);
        // Drawing each round lets the status layout lay out and switch views. The loop runs up to
        // 250 rounds of 20 ms.
        for (int i = 0; i < 250 && status.getMStatus() != PageStatus.STATUS_ERROR; i++) {
            draw(activity);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(PageStatus.STATUS_ERROR, status.getMStatus());
        assertEquals(View.VISIBLE, status.getErrorView().getVisibility());
        // No HTML is loaded while the error view shows.
        assertNull(html(activity));

        // A tap on the error view retries (NewsDetailWebPage.retryContent).
        StartedApplication.server.data().articles.put("a002", article);
        // Cleared so the next awaitRequest sees only the retry, not the first failed request.
        StartedApplication.server.clearRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        status.performClick();
        assertNotNull(StartedApplication.server.awaitRequest("v1/article/detail", 2000));
        assertTrue(awaitHtml(activity, "夜跑之前").contains("夜跑之前"));
    }

    @Test
    public void aTopicItemOpensTheTopicPage() throws Exception {
        StartedApplication.awaitImagePipeline();
        Item item = new Item();
        item.setArticle_id("a003");
        item.setArticle_type("3");
        item.setChannel("dr_jingxuan");
        ItemNavigator.Companion.getInstance().navigateFrom(Application.getInstance(), item, "test");
        Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
        // The started component's class is checked first, so routing to any other page fails here
        // before the activity is built.
        assertEquals(TopicDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity topic = Robolectric.buildActivity(TopicDetailActivity.class, started).setup().get();
        assertNotNull(StartedApplication.server.awaitRequest("v1/article/productinfo", 2000));
        // Waits up to 150 rounds of 20 ms (about 3 seconds) for the topic's title text to show.
        for (int i = 0; i < 150 && !shows(topic.getWindow().getDecorView(), "读书的三种方法"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(topic.isFinishing());
        assertTrue(shows(topic.getWindow().getDecorView(), "读书的三种方法"));
    }

    @Test
    public void onlyTheLastRecommendedAnchorAboveTheCommentsShowsTheDivider() throws Exception {
        // a001 recommends two anchors, and its comments follow them.
        Activity activity = openFromList("a001");
        View extra = find(activity.getWindow().getDecorView(), NewsDetailExtraView.class);
        // Each round measures the extra view with unspecified size and lays it out at 480 by 4000
        // pixels, so its recommendation rows are built and their text can be found.
        assertTrue(until(() -> {
            extra.measure(0, 0);
            extra.layout(0, 0, 480, 4000);
            return find(extra, RecommendView.class) != null && ListTestSupport.hasText(extra, "下雨天听正合适");
        }));
        RecommendView first = find(extra, RecommendView.class);
        ViewGroup list = (ViewGroup) first.getParent();
        // The row after the first recommendation in the same parent; with two anchors, this is the
        // last one above the comments.
        View second = list.getChildAt(list.indexOfChild(first) + 1);
        assertEquals(View.GONE, first.findViewById(R.id.recommendDivider).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.recommendDivider).getVisibility());
    }

    @Test
    public void theDetailTabsAreWrittenAtAReadableSize() throws Exception {
        // a001 has comments and recommended anchors, so its tab bar shows 正文, 推荐 and 评论.
        Activity activity = openFromList("a001");
        View bar = activity.findViewById(R.id.detailNaviTab);
        assertTrue(until(() -> bar.isShown() && ListTestSupport.hasText(bar, "评论")));
        ViewGroup tabs = bar.findViewById(R.id.jt);
        // scaledDensity converts a pixel text size to sp. For example, 24 px at scaledDensity 2 is
        // 12 sp, the smallest size the loop accepts.
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // The failure message names the tab and its size in sp.
            assertTrue(tab.getText() + " at " + tab.getTextSize() / sp + "sp", tab.getTextSize() / sp >= 12);
        }
    }

    @Test
    public void aPlayerViewInAThemedContextFollowsTheSpeed() throws Exception {
        // Built in a themed wrapper of the application context rather than inside an activity.
        DetailPlayerView player = new DetailPlayerView(new ContextThemeWrapper(Application.getInstance(), R.style.AppTheme));
        player.setupSpeedSetting();
        // The speed change travels over the event bus; the idle lets the view's subscriber run on
        // the main looper before the label is read.
        RxBus.getDefault().post(new PlaySpeedChangedEvent("1.5"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("X1.5", ((TextView) player.findViewById(R.id.speedSetting)).getText().toString());
    }
}
