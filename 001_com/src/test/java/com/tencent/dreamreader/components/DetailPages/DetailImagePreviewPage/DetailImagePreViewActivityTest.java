package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.webkit.WebView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.NewsDetailScriptInterface;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.system.Application;


import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class DetailImagePreViewActivityTest {

    @Test
    public void anImageTappedInTheArticleOpensFullScreen() throws Exception {
        Activity detail = ListTestSupport.open("a101");
        String html = ListTestSupport.awaitHtml(detail, "id=\"NewsImagePrefix_0\"");
        Matcher img = Pattern.compile("<img id=\"NewsImagePrefix_0\"[^>]* src=\"([^\"]+)\"").matcher(html);
        assertTrue(html, img.find());
        String image = img.group(1);
        assertTrue(image, image.startsWith(StartedApplication.server.baseUrl()) && image.contains("article-a101"));

        // What the page's script calls when an image is tapped.
        NewsDetailScriptInterface js = (NewsDetailScriptInterface) shadowOf(ListTestSupport.find(
                detail.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("TencentNews");
        // A tap comes a moment after the page shows (taps within 500 ms of the last are dropped).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        js.zoomImage(image, "0");
        Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
        assertNotNull(started);
        Activity preview = Robolectric.buildActivity(DetailImagePreViewActivity.class, started).setup().visible().get();
        ViewPager pager = preview.findViewById(R.id.eo);
        ListTestSupport.draw(preview);
        for (int i = 0; i < 250 && (pager.getAdapter() == null || pager.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(preview.isFinishing());
        assertEquals(1, pager.getAdapter().getCount());

        // Saving asks for the storage permission first (the rationale, then the system's prompt);
        // the save button works once the pages are filled (the counter shows).
        TextView index = preview.findViewById(R.id.mImagePreviewIndex);
        for (int i = 0; i < 250 && index.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("1/1", index.getText().toString());
        preview.findViewById(R.id.mImagePreviewSave).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(preview).getLastRequestedPermission().requestedPermissions[0]);
    }
}
