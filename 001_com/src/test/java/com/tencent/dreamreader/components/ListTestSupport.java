package com.tencent.dreamreader.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.CpHomePage.CpHomeDataController;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity;
import com.tencent.dreamreader.components.DetailPages.helper.ItemNavigator;
import com.tencent.dreamreader.components.Splash.MainActivity;
import com.tencent.dreamreader.components.login.LoginActivity;
import com.tencent.dreamreader.components.search.listitem.model.SearchArticleItem;
import com.tencent.dreamreader.components.search.view.adapter.SearchHeaderAdapter;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.components.login.module.wx.WxUserInfo;
import com.tencent.dreamreader.components.login.module.wx.WxUserInfoStore;
import com.tencent.dreamreader.player.GlobalPlayManager;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.system.Application;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/** Set-up shared by the list pages' tests. */
public final class ListTestSupport {
    private ListTestSupport() {
    }

    /** The user u2001 of the backend seed, as a WeChat sign-in leaves it stored. */
    public static void signIn() {
        WxUserInfo user = new WxUserInfo();
        user.setUserId("u2001");
        user.setUserSign("sign-u2001");
        WxUserInfoStore.INSTANCE.saveUserInfo(user);
        RuntimeEnvironment.getApplication().getSharedPreferences("news_main_account", 0).edit().putInt("main_acc_type", 1).commit();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static boolean until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** The first view under root (itself included, depth first) of the given type; null when none. */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts that the shown TextViews under view hold, each followed by '|'. */
    public static String shownTexts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.widget.TextView && view.isShown()) texts.append(((android.widget.TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    /** The titles of the articles that the page's lists hold. */
    public static String listed(Activity activity) {
        StringBuilder titles = new StringBuilder();
        collect(activity.getWindow().getDecorView(), titles);
        return titles.toString();
    }

    private static void collect(View view, StringBuilder titles) {
        if (view instanceof android.support.v7.widget.RecyclerView
                && ((android.support.v7.widget.RecyclerView) view).getAdapter() instanceof com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter) {
            for (Object o : ((com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter<?>) ((android.support.v7.widget.RecyclerView) view).getAdapter()).getDataCopy()) {
                titles.append(o instanceof com.tencent.dreamreader.pojo.Item ? ((com.tencent.dreamreader.pojo.Item) o).getTitle() : String.valueOf(o)).append('|');
            }
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), titles);
    }

    /** A tap as a user makes it, past the throttled listeners' half second since the clock's start. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
    }

    /** A finger's tap as the screen takes it: down, then up, through the window at a point of it. */
    public static void finger(View window, float x, float y) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the view's centre, through the window that shows it. */
    public static void finger(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        finger(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** Whether a shown TextView under root holds text. */
    public static boolean hasText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The TextView under root that shows text (first match), or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Signs in through the login screen as the QQ user whose openid the backend seed knows as a user's code. */
    public static void signIn(String code) throws Exception {
        StartedApplication.awaitImagePipeline();
        Tencent.setSignedInUser(new JSONObject("{\"ret\":0,\"openid\":\"" + code + "\",\"access_token\":\"t1\",\"expires_in\":7776000}"),
                new JSONObject("{\"nickname\":\"QQ\",\"gender\":\"女\",\"figureurl_qq_2\":\"\"}"));
        LoginActivity screen = launchLogin();
        click(screen.findViewById(R.id.qqLoginIcon));
        assertTrue(until(() -> LoginManager.LoginBinder.isLogin()));
        assertTrue(screen.isFinishing());
        Tencent.setSignedInUser(null, null);
    }

    public static LoginActivity launchLogin() {
        LoginManager.LoginBinder.launchLogin(null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            // LoginManager keeps the Application it first saw, which after this JVM's first test is
            // an earlier test's: its start is recorded there, so the same intent is made here.
            intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        }
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The dialog fragment shown under tag, once its commit has run. */
    public static View dialog(Activity activity, String tag) throws Exception {
        assertTrue(until(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog() != null));
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** An article's detail page, opened as a list row's tap opens it. */
    public static Activity open(String articleId) throws InterruptedException {
        StartedApplication.awaitImagePipeline();
        Item item = new Item();
        item.setArticle_id(articleId);
        item.setChannel("dr_jingxuan");
        ItemNavigator.Companion.getInstance().navigateFrom(Application.getInstance(), item, "test");
        Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
        assertNotNull(started);
        return Robolectric.buildActivity(DetailActivity.class, started).setup().get();
    }

    /** A frame drawn, as the display does (the pages start their content on the first draw). */
    public static void draw(Activity activity) {
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }

    public static String html(Activity activity) {
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        if (web == null) return null;
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    public static String awaitHtml(Activity activity, String text) throws InterruptedException {
        draw(activity);
        String html = null;
        for (int i = 0; i < 250 && (html == null || !html.contains(text)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            html = html(activity);
        }
        assertNotNull(html);
        return html;
    }

    public static MainActivity home(Intent intent) throws Exception {
        StartedApplication.awaitImagePipeline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(until(() -> MainActivity.Companion.getSQuitting() && activity.findViewById(R.id.xy) != null));
        return activity;
    }

    public static CpHomeDataController worksOf(String anchorId, int atLeast) throws Exception {
        // Prepared 200 ms (of the looper's clock) after prepareAsync, as a stream is never ready at once: with no delay, a play
        // started on a network thread (an expired address fetched again) could be started by the looper before that thread
        // marks it loading, and the work would play while the player reads it as loading.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(2000, 200));
        final CpHomeDataController works = new CpHomeDataController(anchorId, "anchor");
        works.requestPage(1);
        assertTrue(until(() -> works.getVoices().size() >= atLeast));
        return works;
    }

    public static void awaitPlaying(Item item) throws Exception {
        assertTrue(until(() -> item.equals(GlobalPlayManager.getInstance().getCurrentVoiceInfo()) && GlobalPlayManager.isPlaying()));
    }

    public static CpHomeDataController playFirstOf(String anchorId) throws Exception {
        CpHomeDataController works = worksOf(anchorId, 3);
        GlobalPlayManager.getInstance().playItem(works.getVoices().get(0), works, null, null, true);
        awaitPlaying(works.getVoices().get(0));
        return works;
    }

    /** The titles of the article rows in the shown result lists. */
    public static TreeSet<String> articles(View view) {
        TreeSet<String> titles = new TreeSet<>();
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() instanceof SearchHeaderAdapter) {
            for (Object o : ((SearchHeaderAdapter) ((RecyclerView) view).getAdapter()).getDataCopy()) {
                if (o instanceof SearchArticleItem) titles.add(((SearchArticleItem) o).getItem().getTitle());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) titles.addAll(articles(((ViewGroup) view).getChildAt(i)));
        return titles;
    }

    /** An article's page opened from a list row (a creator's works), as a tap opens it. */
    public static Activity openFromList(String articleId) throws Exception {
        StartedApplication.awaitImagePipeline();
        CpHomeDataController works = new CpHomeDataController("u1001", "anchor");
        works.requestPage(1);
        assertTrue(until(() -> works.getVoices().size() >= 4));
        Item item = null;
        for (Item i : works.getVoices()) if (articleId.equals(i.getArticle_id())) item = i;
        ItemNavigator.Companion.getInstance().navigateFrom(Application.getInstance(), item, "test");
        Activity page = Robolectric.buildActivity(DetailActivity.class, shadowOf(Application.getInstance()).getNextStartedActivity()).setup().get();
        ListTestSupport.awaitHtml(page, "雨落在屋檐上");
        // The page lists its comments once the web view reports the page loaded.
        android.webkit.WebView web = find(page.getWindow().getDecorView(), android.webkit.WebView.class);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        return page;
    }
}
