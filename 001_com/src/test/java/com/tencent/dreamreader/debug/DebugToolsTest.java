/*
 * Exercises the debug tools against the test application's backend: the configured base URL, the
 * progress screen seeking the global player, and the web test screen opening the in-app browser.
 * The progress tests need something playing, so the first loads a creator's works through
 * CpHomeDataController and plays the first with GlobalPlayManager before building the screen. The
 * JS API test reads the bundled HTML asset and compares it with the bridge's methods by
 * reflection, so a new JavascriptInterface method without a matching button fails it.
 */
package com.tencent.dreamreader.debug;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.withText;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.CpHomePage.CpHomeDataController;
import com.tencent.dreamreader.components.DetailPages.WebBrowser.WebBrowserActivity;
import com.tencent.dreamreader.components.DetailPages.WebBrowser.jsbridge.JsBridge;
import java.lang.reflect.Method;
import com.tencent.dreamreader.player.GlobalPlayManager;
import com.tencent.dreamreader.modules.network.ApiConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The debug tools, started by their intents: the server setting, the progress test, the web test and its JS API page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class DebugToolsTest {

    @Test
    public void theServerSettingPointsTheAppAtTheStandIn() {
        // ApiConfig.baseUrl must equal the test server's URL, or the requests in the other tests
        // would not reach the server.
        assertEquals(StartedApplication.server.baseUrl(), ApiConfig.baseUrl);
    }

    @Test
    public void theProgressTestSeeksThePlayingAudioAndRefusesATimePastItsEnd() throws Exception {
        // Every source reports 2000 ms, so any time past 2 seconds lies beyond the end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        CpHomeDataController works = new CpHomeDataController("u1001", "anchor");
        // Page 1 of the works arrives asynchronously; the wait below holds until the controller
        // has voices.
        works.requestPage(1);
        assertTrue(until(() -> !works.getVoices().isEmpty()));
        GlobalPlayManager.getInstance().playItem(works.getVoices().get(0), works, null, null, null);
        // Seeking needs a playing item; until polls isPlaying.
        assertTrue(until(GlobalPlayManager::isPlaying));

        ProgressTestActivity screen = Robolectric.buildActivity(ProgressTestActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.progressTestSecondInput)).setText("-1");
        // With -1 typed, the player ends at 1000 ms of the 2000 ms clip, as the check below reads.
        screen.findViewById(R.id.jumpToSecondProgress).performClick();
        // Idling the looper lets the posted seek land before the position is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1000, GlobalPlayManager.getInstance().getCurrentPosition());

        ((EditText) screen.findViewById(R.id.progressTestSecondInput)).setText("5");
        // 5 seconds is past the 2-second clip: the screen shows a toast and the position stays at
        // 1000 ms.
        screen.findViewById(R.id.jumpToSecondProgress).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(withText(ShadowToast.getLatestToast().getView(), "超过当前播放音频的总时长"));
        assertEquals(1000, GlobalPlayManager.getInstance().getCurrentPosition());
    }

    @Test
    public void theProgressTestIgnoresAnEmptyFraction() {
        ProgressTestActivity screen = Robolectric.buildActivity(ProgressTestActivity.class).setup().get();
        // Clicking the fraction button with its field empty must leave the screen open.
        screen.findViewById(R.id.jumpToProgress).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theWebTestOpensTheTypedPageInTheBrowser() {
        WebTestActivity screen = Robolectric.buildActivity(WebTestActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editText)).setText("http://127.0.0.1/page");
        screen.findViewById(R.id.webBrowserOpenUrl).performClick();
        Intent browser = nextStarted();
        // The extras are read as one string, so the check holds whatever key carries the typed
        // URL.
        assertTrue(String.valueOf(browser.getExtras()), String.valueOf(browser.getExtras()).contains("http://127.0.0.1/page"));
    }

    @Test
    public void theJsApiTestOpensThePageWithAButtonForEachMethodOfTheBridge() throws Exception {
        WebTestActivity screen = Robolectric.buildActivity(WebTestActivity.class).setup().get();
        screen.findViewById(R.id.testapi).performClick();
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, nextStarted()).setup().get();
        // The browser's web view must have loaded the bundled test_js_api.html asset.
        assertEquals("file:///android_asset/test_js_api.html", shadowOf((WebView) browser.findViewById(R.id.mDetailWebView)).getLastLoadedUrl());
        // The \A delimiter makes Scanner return the whole asset as one token.
        String page = new java.util.Scanner(browser.getAssets().open("test_js_api.html"), "UTF-8").useDelimiter("\\A").next();
        // getMethods also returns inherited public methods; only those marked JavascriptInterface
        // are checked, each needing a button labelled with its exact name.
        for (Method method : JsBridge.class.getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                assertTrue(method.getName(), page.contains(">" + method.getName() + "</button>"));
            }
        }
    }
}
