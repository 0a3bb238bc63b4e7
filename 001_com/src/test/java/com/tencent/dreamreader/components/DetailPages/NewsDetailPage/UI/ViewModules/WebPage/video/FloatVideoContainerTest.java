package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.b.a.permission.PermissionPrompt;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.NewsDetailScriptInterface;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.modules.video.VideoPlayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class FloatVideoContainerTest {

    @Test
    public void aVideoInTheArticlePlaysInAFloatingContainer() throws Exception {
        FloatVideoContainer container = openVideo(StartedApplication.server.baseUrl() + "img/article-a001.png");
        assertNotNull(container);
        // The player is opened with the page's vid.
        assertEquals("v001", container.getPlayerManager().getVid());
    }

    @Test
    public void aTapOnThePlayingVideoShowsItsControlsAndTheirButtonPausesIt() throws Exception {
        FloatVideoContainer container = openVideo("");
        assertNotNull(container);
        VideoPlayController player = container.getPlayerManager();
        // The video SDK reports the opened video prepared, and the player starts it.
        assertTrue(ListTestSupport.until(player::isPlaying));
        // The page's web view has no height under Robolectric, so the video opens floating (where it shows no
        // controls); the page scrolled back to the video puts it in line.
        container.switchToInner();
        shadowOf(Looper.getMainLooper()).idle();
        View picture = player.getVideoView();
        // A tap on the picture shows the controls, and their button pauses the video.
        tap(picture, picture.getWidth() / 2f, picture.getHeight() / 4f);
        View pause = picture.findViewById(R.id.uj);
        assertTrue(pause.isShown());
        ListTestSupport.click(pause);
        assertFalse(player.isPlaying());
    }

    @Test
    public void aPlayingVideoKeepsTheScreenOnOnlyOnceThatIsAllowed() throws Exception {
        // Refusing the explanation that the video's start shows leaves the screen free to turn off.
        assertTrue(ListTestSupport.until(openVideo("").getPlayerManager()::isPlaying));
        ListTestSupport.finger(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Allowing it and then granting the system's prompt keeps it on; BaseActivity hands the answer on.
        FloatVideoContainer again = openVideo("");
        assertTrue(ListTestSupport.until(again.getPlayerManager()::isPlaying));
        ListTestSupport.finger(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK);
        ((Activity) again.getContext()).onRequestPermissionsResult(PermissionPrompt.WAKE_LOCK.getRequestCode(),
                new String[] {Manifest.permission.WAKE_LOCK}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Article a001 opened, and its video tapped as the page's script reports it; the container it plays in, or null. */
    private static FloatVideoContainer openVideo(String cover) throws Exception {
        Activity detail = ListTestSupport.open("a001");
        ListTestSupport.awaitHtml(detail, "春天的第一场雨");
        NewsDetailScriptInterface js = (NewsDetailScriptInterface) shadowOf(ListTestSupport.find(
                detail.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("TencentNews");
        // What the page's script sends when its video is tapped.
        js.showFloatVideoPlay("{\"videoKey\":\"VIDEO_0\",\"currVType\":\"1\",\"currVUrl\":\"\",\"currVid\":\"v001\","
                + "\"currVImg\":\"" + cover + "\",\"currCid\":\"\",\"x\":\"0\",\"y\":\"10\",\"w\":\"320\",\"h\":\"180\"}");
        ListTestSupport.until(() -> ListTestSupport.find(detail.getWindow().getDecorView(), FloatVideoContainer.class) != null);
        return ListTestSupport.find(detail.getWindow().getDecorView(), FloatVideoContainer.class);
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
