package com.tencent.dreamreader.components.ShareDialog;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.withText;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** An activity article's share sheet offers a poster: its dialog shows the QR code and the product info of the stand-in. */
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
        assertEquals("v0061", StartedApplication.server.awaitRequest("v1/activity/productinfo", 5000).param("product_id"));
        Dialog poster = ShadowDialog.getLatestDialog();
        assertNotSame(sheet, poster);
        View root = poster.getWindow().getDecorView();
        assertTrue(until(() -> ((TextView) root.findViewById(R.id.workName)).getText().length() > 0));
        assertEquals("地铁新线开通", ((TextView) root.findViewById(R.id.workName)).getText().toString());
        assertNotNull(((ImageView) root.findViewById(R.id.QRCode)).getDrawable());
        assertNotNull(withText(root, "我正在参加春日朗读会"));
    }
}
