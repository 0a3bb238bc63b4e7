package com.tencent.dreamreader.components.Share.poster;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.components.Splash.MainActivity;
import android.os.Looper;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.DetailPages.WebBrowser.WebBrowserActivity;
import com.tencent.dreamreader.components.NewsJump.JumpUtil;
import com.tencent.dreamreader.system.Application;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.news.event.bus.RxBus;
import com.tencent.storage.FilePaths;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A campaign page asks (sharePoster of its JS bridge) for its poster: it is drawn from v1/activity/config and offered to share; the recommended page's float leads to the campaign, and shows only when the config says so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // Fresco decodes the poster background into a reused bitmap
public class CampaignPosterTest {

    @Test
    public void theCampaignPageSharesItsPoster() throws Exception {
        WXAPIFactory.setWeChat(true, 0x27000D00, null);
        StartedApplication.awaitImagePipeline();
        StartedApplication.server.awaitRequest("v1/activity/config", 5000);
        // The QR code the start caches from the config is dropped, so the poster encodes it afresh
        // (native graphics cannot decode a file on this JVM).
        File cached = new File(FilePaths.rootDir, "share/poster");
        assertTrue(until(() -> cached.list() != null && cached.list().length > 0));
        for (File f : cached.listFiles()) f.delete();
        assertTrue(JumpUtil.Companion.openWebBrowser(Application.getInstance(), StartedApplication.server.baseUrl() + "poster.html", "活动"));
        WebBrowserActivity page = Robolectric.buildActivity(WebBrowserActivity.class,
                shadowOf(Application.getInstance()).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        page.getMBrowserInterface().sharePoster("p1");
        assertTrue(until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), "朋友圈") != null;
        }));
    }

    @Test
    public void theRecommendedPagesFloatShowsTheCampaignAndOpensItsLink() throws Exception {
        MainActivity home = ListTestSupport.home(new Intent());
        assertTrue(until(() -> home.findViewById(R.id.jt) != null && ((ViewGroup) home.findViewById(R.id.jt)).getChildCount() >= 4));
        ((ViewGroup) home.findViewById(R.id.jt)).getChildAt(1).performClick();
        assertTrue(until(() -> shownFloat(home.getWindow().getDecorView()) != null));
        shownFloat(home.getWindow().getDecorView()).findViewById(R.id.iconImage).performClick();
        Intent opened = ListTestSupport.nextStarted();
        assertEquals(WebBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://app.example/activity/poster", opened.getStringExtra("intent_key_url"));
    }

    @Test
    public void theRecommendedPagesFloatStaysHiddenUntilTheConfigShowsIt() throws Exception {
        MainActivity home = ListTestSupport.home(new Intent());
        // No config data on the bus (as an answer with the view off leaves it): the page's float is not shown.
        RxBus.getDefault().removeStickyEvent(SharePosterDataHolder.class);
        View page = LayoutInflater.from(home).inflate(R.layout.cw, null);
        assertEquals(View.GONE, page.findViewById(R.id.ab).getVisibility());
    }

    private static SharePosterFloatView shownFloat(View view) {
        if (view instanceof SharePosterFloatView && view.getVisibility() == View.VISIBLE) return (SharePosterFloatView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SharePosterFloatView found = shownFloat(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
