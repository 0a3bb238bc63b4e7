/*
 * Robolectric tests of the full-screen image preview reached from an article. Each test opens
 * article a101, draws a frame, pulls the first image's URL out of the page's HTML, and calls the
 * script bridge's zoomImage with it as a tap would. The first test waits for the preview to hold
 * one page, walks the save button through the permission rationale and system prompt, grants
 * storage, and checks that a jpg is written and a toast shown. The second sends two taps 400 ms
 * apart and checks that the double tap leaves the preview open. Waits poll the main looper every
 * 20 ms, up to 250 times (about 5 seconds).
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.withText;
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view.TouchImageView;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.NewsDetailScriptInterface;
import com.tencent.dreamreader.components.view.ViewPager.ViewPagerEx2;
import com.tencent.dreamreader.modules.image.cache.BitmapLoader;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.system.Application;


import java.io.File;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
// Fresco decodes the shown image into a reused bitmap, which only native graphics honours.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailImagePreViewActivityTest {

    @Test
    public void anImageTappedInTheArticleOpensFullScreenAndSaves() throws Exception {
        Activity detail = ListTestSupport.open("a101");
        // A whole frame drawn (under native graphics a frame of a few pixels leaves the page's views out).
        View screen = detail.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        String html = ListTestSupport.awaitHtml(detail, "id=\"NewsImagePrefix_0\"");
        // Captures the src of the img whose id is NewsImagePrefix_0, allowing other attributes
        // before src. Group 1 is the URL without its quotes.
        Matcher img = Pattern.compile("<img id=\"NewsImagePrefix_0\"[^>]* src=\"([^\"]+)\"").matcher(html);
        assertTrue(html, img.find());
        String image = img.group(1);
        // The URL must point at the test backend and name the a101 image, so the preview below
        // loads its picture from there.
        assertTrue(image, image.startsWith(StartedApplication.server.baseUrl()) && image.contains("article-a101"));

        // What the page's script calls when an image is tapped.
        NewsDetailScriptInterface js = (NewsDetailScriptInterface) shadowOf(ListTestSupport.find(
                detail.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("TencentNews");
        // A tap comes a moment after the page shows (taps within 500 ms of the last are dropped).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The index "0" matches the _0 suffix of the image id matched above.
        js.zoomImage(image, "0");
        Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
        assertNotNull(started);
        // visible() attaches the window, so the preview's views can be laid out and drawn.
        Activity preview = Robolectric.buildActivity(DetailImagePreViewActivity.class, started).setup().visible().get();
        ViewPagerEx2 pager = preview.findViewById(R.id.eo);
        ListTestSupport.draw(preview);
        // The adapter is filled asynchronously. Each round idles the main looper and sleeps 20 ms,
        // so the loop gives up after about 5 seconds (250 × 20 ms) and leaves the asserts below to
        // report the failure.
        for (int i = 0; i < 250 && (pager.getAdapter() == null || pager.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked before the count, so a preview that closed itself is reported as such rather
        // than as a missing or empty adapter.
        assertFalse(preview.isFinishing());
        assertEquals(1, pager.getAdapter().getCount());

        // Saving asks for the storage permission first (the rationale, then the system's prompt);
        // the save button works once the pages are filled (the counter shows).
        TextView index = preview.findViewById(R.id.mImagePreviewIndex);
        for (int i = 0; i < 250 && index.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // With one image the counter reads 1/1, that is, position over total.
        assertEquals("1/1", index.getText().toString());
        preview.findViewById(R.id.mImagePreviewSave).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(preview).getLastRequestedPermission().requestedPermissions[0]);

        // Allowed, a save once the image shows writes it to the pictures folder and says so.
        shadowOf(Application.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Saving waits until the current bitmap is neither null nor the loader's default bitmap.
        assertTrue(until(() -> pager.getCurrentBitmap() != null && pager.getCurrentBitmap() != BitmapLoader.getDefaultBitmap()));
        preview.findViewById(R.id.mImagePreviewSave).performClick();
        // listFiles returns null if the DreamReader folder does not exist, so a save that never
        // happened fails on saved.length with an exception rather than an assertion.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DreamReader").listFiles();
        // Exactly one file is expected, which relies on this test's external storage holding no
        // earlier saves.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertNotNull(withText(ShadowToast.getLatestToast().getView(), "已保存到手机"));
    }

    @Test
    public void aDoubleTapOnTheImageLeavesThePreviewOpen() throws Exception {
        Activity detail = ListTestSupport.open("a101");
        View screen = detail.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        Matcher img = Pattern.compile("<img id=\"NewsImagePrefix_0\"[^>]* src=\"([^\"]+)\"")
                .matcher(ListTestSupport.awaitHtml(detail, "id=\"NewsImagePrefix_0\""));
        assertTrue(img.find());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((NewsDetailScriptInterface) shadowOf(ListTestSupport.find(screen, WebView.class)).getJavascriptInterface("TencentNews"))
                .zoomImage(img.group(1), "0");
        Activity preview = Robolectric.buildActivity(DetailImagePreViewActivity.class, ListTestSupport.nextStarted()).setup().visible().get();
        ListTestSupport.draw(preview);
        TextView index = preview.findViewById(R.id.mImagePreviewIndex);
        // A non-empty counter means the pages are filled, so the image view found next is the one
        // on show.
        assertTrue(until(() -> index.getText().length() > 0));
        View image = ListTestSupport.find(preview.getWindow().getDecorView(), TouchImageView.class);

        // Two taps 400 ms apart, a double tap at a user's pace: it zooms, and the single tap's click (which closes) is not sent.
        tap(image);
        // The 400 ms gap is meant to fall inside the double-tap window while still resembling a
        // user's pace.
        Thread.sleep(400);
        tap(image);
        // Waiting after the second tap gives any delayed single-tap click time to fire; had it
        // fired, the preview would be finishing.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(preview.isFinishing());
    }

    /**
     * Sends a down and an up 50 ms apart at the view's centre, both stamped from one start time,
     * then idles the main looper so the gesture handlers run.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
