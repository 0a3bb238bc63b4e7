/*
 * Opens article a006, asks its share sheet for a poster, and checks the poster dialog and the
 * image sent to WeChat. Choosing 生成海报 sends v1/activity/productinfo, and a second dialog fills in
 * the work name, QR code and campaign text. Once the background-image callback runs and the looper
 * idles, 微信好友 sends a WXImageObject. Its decoded size must equal the size the poster container
 * measures to at full height.
 */
package com.tencent.dreamreader.components.ShareDialog;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.withText;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.components.Share.shareposter.PosterView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** An activity article's share sheet offers a poster: its dialog shows the QR code and the product info of the stand-in, and a finger on 微信好友 shares the whole poster. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class PosterShareTest {

    @Test
    public void anActivityArticleMakesAPosterWithItsQrCodeAndProductInfo() throws Exception {
        WXAPIFactory.setWeChat(true, 0x27000D00, null);
        Activity page = ListTestSupport.open("a006");
        ListTestSupport.awaitHtml(page, "新线路连接了城东与城西");

        click(page.findViewById(R.id.detailCommentButton).findViewById(R.id.share));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click((View) withText(sheet.getWindow().getDecorView(), "生成海报").getParent());
        // The request must carry product_id v0061 for this article.
        assertEquals("v0061", StartedApplication.server.awaitRequest("v1/activity/productinfo", 5000).param("product_id"));
        Dialog poster = ShadowDialog.getLatestDialog();
        // The poster opens a new dialog rather than reusing the sheet.
        assertNotSame(sheet, poster);
        View root = poster.getWindow().getDecorView();
        // workName is filled only when productinfo answers, so the test waits before comparing the
        // text.
        assertTrue(until(() -> ((TextView) root.findViewById(R.id.workName)).getText().length() > 0));
        assertEquals("地铁新线开通", ((TextView) root.findViewById(R.id.workName)).getText().toString());
        assertNotNull(((ImageView) root.findViewById(R.id.QRCode)).getDrawable());
        assertNotNull(withText(root, "我正在参加春日朗读会"));

        // The image pipeline's word that the poster's background is set (its host does not resolve here): the poster is captured.
        PosterView drawn = ListTestSupport.find(root, PosterView.class);
        // Calls the image pipeline's completion callback directly with the background URL and null
        // image info.
        drawn.onFinalImageSet("http://static.example/poster/poster_bg.jpg", null, null);
        // Idles the main looper for a second so that work queued after the callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListTestSupport.finger((View) withText(root, "微信好友").getParent());
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.lastRequest();
        assertNotNull(sent);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        byte[] image = ((WXImageObject) sent.message.mediaObject).imageData;
        Bitmap shared = BitmapFactory.decodeByteArray(image, 0, image.length);
        View whole = root.findViewById(R.id.posterContainer);
        // Measures the container at its laid-out width with an unspecified height, which gives its
        // full content height even where the dialog clips it. For example, a container 1080 wide
        // whose content needs 2000 must produce a 1080x2000 image.
        whole.measure(View.MeasureSpec.makeMeasureSpec(whole.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Comparing one WxH string reports both dimensions together when they differ.
        assertEquals(whole.getMeasuredWidth() + "x" + whole.getMeasuredHeight(), shared.getWidth() + "x" + shared.getHeight());
    }
}
