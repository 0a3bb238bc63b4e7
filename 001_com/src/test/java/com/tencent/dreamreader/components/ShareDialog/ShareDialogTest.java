/*
 * Shares article a001 from its detail page to WeChat friends, QQ and Qzone. WeChat is enabled
 * through WXAPIFactory and a com.tencent.mobileqq package is registered with the package manager.
 * Each target is reached through sheetEntry, which opens the share sheet again for each pick. The
 * WeChat pick is checked on WXAPIFactory's last request. The QQ and Qzone picks are checked on the
 * intent each one starts, whose activity must finish after setup.
 */
package com.tencent.dreamreader.components.ShareDialog;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.withText;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.components.Share.MobileQQActivity;
import com.tencent.dreamreader.components.Share.QzoneShareActivity;
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData;
import com.tencent.dreamreader.system.Application;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Sharing an article from its detail page: the share sheet, WeChat friends, QQ and Qzone on their stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class ShareDialogTest {

    /**
     * Clicks the share button on each call, then returns the parent of the text view whose text is
     * name in the latest dialog.
     */
    private static View sheetEntry(Activity page, String name) {
        click(page.findViewById(R.id.detailCommentButton).findViewById(R.id.share));
        View entry = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
        return (View) entry.getParent();
    }

    @Test
    public void anArticleGoesToWeChatFriendsQqAndQzone() throws Exception {
        WXAPIFactory.setWeChat(true, 0x27000D00, null);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "8.2.0";
        qq.versionCode = 100;
        // With this package installed the app finds QQ present on the device.
        shadowOf(Application.getInstance().getPackageManager()).installPackage(qq);
        Activity page = ListTestSupport.open("a001");
        ListTestSupport.awaitHtml(page, "雨落在屋檐上");

        click(sheetEntry(page, "微信好友"));
        // The share reaches WeChat as a request recorded by WXAPIFactory. No activity is started.
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.lastRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals("春天的第一场雨", sent.message.title);

        click(sheetEntry(page, "QQ好友"));
        Intent toQq = nextStarted();
        assertEquals(MobileQQActivity.class.getName(), toQq.getComponent().getClassName());
        // The ShareData under share_data_qq carries the article's title.
        assertEquals("春天的第一场雨", ((ShareData) toQq.getSerializableExtra("share_data_qq")).getTitle());
        // MobileQQActivity finishes during its own setup once it has the share data.
        assertTrue(Robolectric.buildActivity(MobileQQActivity.class, toQq).setup().get().isFinishing());

        click(sheetEntry(page, "QQ空间"));
        Intent toQzone = nextStarted();
        assertEquals(QzoneShareActivity.class.getName(), toQzone.getComponent().getClassName());
        // Qzone gets its ShareData under its own extra key, share_data_qzone.
        assertEquals("春天的第一场雨", ((ShareData) toQzone.getSerializableExtra("share_data_qzone")).getTitle());
        assertTrue(Robolectric.buildActivity(QzoneShareActivity.class, toQzone).setup().get().isFinishing());
    }
}
