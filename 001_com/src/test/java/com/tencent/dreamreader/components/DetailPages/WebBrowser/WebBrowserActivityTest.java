package com.tencent.dreamreader.components.DetailPages.WebBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.NewsJump.JumpUtil;
import com.tencent.dreamreader.system.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class WebBrowserActivityTest {

    private static void back(WebBrowserActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheGivenPageAndBackWalksItsHistoryFirst() {
        String first = StartedApplication.server.baseUrl() + "first.html";
        assertTrue(JumpUtil.Companion.openWebBrowser(Application.getInstance(), first, "活动"));
        Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = activity.findViewById(R.id.mDetailWebView);
        assertEquals(first, shadowOf(web).getLastLoadedUrl());
        TextView title = activity.findViewById(R.id.mDetailTitleBar).findViewById(R.id.titleTextView);
        assertEquals("活动", title.getText().toString());

        // What the engine records as the pages load (the shadow web view keeps no history itself).
        shadowOf(web).pushEntryToHistory(first);
        String second = StartedApplication.server.baseUrl() + "second.html";
        web.loadUrl(second);
        shadowOf(web).pushEntryToHistory(second);
        back(activity);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
