/*
 * Robolectric tests of the in-app web browser. Pages are opened either through a deep link handled
 * by the jump activity or through openWebBrowser. The web view's bridge is driven by handing
 * onJsPrompt the JSON a page's script would send. The tests check that a page's share data reaches
 * the share intent, that user and app info are answered only for pages from the app's backend,
 * that back walks the web view's history before closing, and that a load error switches to the
 * bundled error page.
 */
package com.tencent.dreamreader.components.DetailPages.WebBrowser;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.withText;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.NewsJump.JumpUtil;
import com.tencent.dreamreader.components.NewsJump.NewsJumpActivity;
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData;
import com.tencent.dreamreader.system.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class WebBrowserActivityTest {

    /**
     * A back press is sent as a key down and key up pair, then the main looper is idled so any
     * posted work runs before the next assertion.
     */
    private static void back(WebBrowserActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPageOpenedByALinkSharesTheUrlTitleDescriptionAndImageItsScriptGives() throws Exception {
        // Installs a package under the name the share target below needs, so choosing that target
        // can start a share intent.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "8.2.0";
        qq.versionCode = 100;
        shadowOf(Application.getInstance().getPackageManager()).installPackage(qq);
        String page = StartedApplication.server.baseUrl() + "spring.html";
        String image = StartedApplication.server.baseUrl() + "img/spring.png";
        // The page URL is URL-encoded into the h5 query parameter, so its slashes and colon
        // survive inside the deep link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dreamreader://jumph5?h5=" + URLEncoder.encode(page, "UTF-8")));
        // The jump activity is only set up; the browser activity is built from the intent it
        // started.
        Robolectric.buildActivity(NewsJumpActivity.class, link.setClass(Application.getInstance(), NewsJumpActivity.class)).setup();
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class, nextStarted()).setup().get();
        WebView web = activity.findViewById(R.id.mDetailWebView);
        // What the page's script sends through the bridge's prompt.
        String call = "{\"method\":\"showShareBtn\",\"types\":[\"string\",\"string\",\"string\",\"string\"],"
                + "\"args\":[\"春游\",\"去郊外踏青\",\"" + image + "\",\"" + page + "\"],\"instanceName\":\"page\"}";
        // The result callback ignores the answer, so only the state the bridge leaves behind is
        // checked.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, page, call, "", new JsPromptResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();

        click(activity.findViewById(R.id.mDetailTitleBar).findViewById(R.id.rightBtn));
        // The click goes to the label's parent view rather than to the text view itself.
        click((View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ好友").getParent());
        ShareData shared = (ShareData) nextStarted().getSerializableExtra("share_data_qq");
        // startsWith rather than equals allows the shared URL to carry extra parameters after the
        // page's own address.
        assertTrue(shared.getPageUrl(), shared.getPageUrl().startsWith(page));
        assertEquals("春游", shared.getTitle());
        assertEquals("去郊外踏青", shared.getDescription());
        assertEquals(image, shared.getImageUrl());
    }

    /** The script the web view runs after the page's script asks the bridge's method for its data through onResult. */
    private static String answerTo(String page, String method) throws Exception {
        assertTrue(JumpUtil.Companion.openWebBrowser(Application.getInstance(), page, "活动"));
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class, nextStarted()).setup().get();
        WebView web = activity.findViewById(R.id.mDetailWebView);
        // Reports the page as started, with its URL, before the prompt, so the bridge sees which
        // page is calling.
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        // The single argument is the name of the script function that receives the answer, so a
        // reply is evaluated as javascript:onResult(...).
        String call = "{\"method\":\"" + method + "\",\"types\":[\"string\"],\"args\":[\"onResult\"],\"instanceName\":\"page\"}";
        shadowOf(web).getWebChromeClient().onJsPrompt(web, page, call, "", new JsPromptResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the bridge evaluated nothing, which is what a page from another host gets.
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void theUserAndDeviceInfoGoToTheAppsOwnPagesOnly() throws Exception {
        String own = StartedApplication.server.baseUrl() + "spring.html";
        assertTrue(answerTo(own, "getUserInfo").startsWith("javascript:onResult("));
        assertTrue(answerTo(own, "getAppInfo").startsWith("javascript:onResult("));
        // A host outside the test backend, so both methods must give no answer.
        String other = "http://pages.elsewhere.example/spring.html";
        assertNull(answerTo(other, "getUserInfo"));
        assertNull(answerTo(other, "getAppInfo"));
    }

    @Test
    public void loadsTheGivenPageAndBackWalksItsHistoryFirst() {
        String first = StartedApplication.server.baseUrl() + "first.html";
        assertTrue(JumpUtil.Companion.openWebBrowser(Application.getInstance(), first, "活动"));
        Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = activity.findViewById(R.id.mDetailWebView);
        // The browser loads the URL given to openWebBrowser and shows the title given with it.
        assertEquals(first, shadowOf(web).getLastLoadedUrl());
        TextView title = activity.findViewById(R.id.mDetailTitleBar).findViewById(R.id.titleTextView);
        assertEquals("活动", title.getText().toString());

        // What the engine records as the pages load (the shadow web view keeps no history itself).
        shadowOf(web).pushEntryToHistory(first);
        String second = StartedApplication.server.baseUrl() + "second.html";
        web.loadUrl(second);
        shadowOf(web).pushEntryToHistory(second);
        // With two history entries, the first back goes back one page and leaves the activity
        // open; the second, with no earlier page, finishes it.
        back(activity);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageThatFailsToLoadGivesWayToTheErrorPage() throws Exception {
        String gone = StartedApplication.server.baseUrl() + "gone.html";
        assertTrue(JumpUtil.Companion.openWebBrowser(Application.getInstance(), gone, "活动"));
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class, nextStarted()).setup().get();
        WebView web = activity.findViewById(R.id.mDetailWebView);
        // Simulates a failed host lookup for the requested page; the browser reacts by loading the
        // bundled error page.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", gone);
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        // Reads one byte to show that the error page asset exists and is not empty; read returns
        // -1 at end of file.
        assertTrue(activity.getAssets().open("error.html").read() > 0);
    }
}
