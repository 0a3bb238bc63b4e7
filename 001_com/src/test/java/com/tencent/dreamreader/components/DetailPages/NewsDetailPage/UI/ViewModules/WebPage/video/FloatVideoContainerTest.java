package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.NewsDetailScriptInterface;
import com.tencent.dreamreader.components.ListTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class FloatVideoContainerTest {

    @Test
    public void aVideoInTheArticlePlaysInAFloatingContainer() throws Exception {
        Activity detail = ListTestSupport.open("a001");
        ListTestSupport.awaitHtml(detail, "春天的第一场雨");
        NewsDetailScriptInterface js = (NewsDetailScriptInterface) shadowOf(ListTestSupport.find(
                detail.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("TencentNews");
        String cover = StartedApplication.server.baseUrl() + "img/article-a001.png";
        // What the page's script sends when its video is tapped.
        js.showFloatVideoPlay("{\"videoKey\":\"VIDEO_0\",\"currVType\":\"1\",\"currVUrl\":\"\",\"currVid\":\"v001\","
                + "\"currVImg\":\"" + cover + "\",\"currCid\":\"\",\"x\":\"0\",\"y\":\"10\",\"w\":\"320\",\"h\":\"180\"}");
        FloatVideoContainer container = null;
        for (int i = 0; i < 250 && container == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            container = ListTestSupport.find(detail.getWindow().getDecorView(), FloatVideoContainer.class);
        }
        assertNotNull(container);
        // The player is opened with the page's vid.
        assertEquals("v001", container.getPlayerManager().getVid());
    }
}
