package com.tencent.dreamreader.components;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.login.module.wx.WxUserInfo;
import com.tencent.dreamreader.components.login.module.wx.WxUserInfoStore;

import org.robolectric.RuntimeEnvironment;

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
}
