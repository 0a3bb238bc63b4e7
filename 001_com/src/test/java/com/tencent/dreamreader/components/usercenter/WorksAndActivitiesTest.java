package com.tencent.dreamreader.components.usercenter;

import static com.tencent.dreamreader.components.ListTestSupport.listed;
import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.interest.InterestEditActivityTest.withText;
import static com.tencent.dreamreader.components.login.LoginActivityTest.click;
import static com.tencent.dreamreader.components.login.LoginActivityTest.hasText;
import static com.tencent.dreamreader.components.login.LoginActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.usercenter.active.ActiveEnterActivity;
import com.tencent.dreamreader.components.usercenter.productmgr.ProductManageActivity;
import com.tencent.dreamreader.components.usercenter.productmgr.view.ProductListItemView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The personal centre's campaign activities (v1/activity/list) and my works (v1/product/lists, play, delete). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class WorksAndActivitiesTest {

    @org.junit.After
    public void signOut() {
        com.tencent.dreamreader.components.login.module.LoginManager2.Companion.logout(() -> kotlin.Unit.INSTANCE);
    }

    static String texts(View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "|";
        StringBuilder all = new StringBuilder(v.getClass().getSimpleName() + (v.getVisibility() == View.VISIBLE ? "[" : "(gone)["));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) all.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return all.append("]").toString();
    }

    private static UserCenterActivity centre() {
        UserCenterActivity.Companion.start();
        return Robolectric.buildActivity(UserCenterActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void theActivitiesEntryListsTheCampaigns() throws Exception {
        click(centre().findViewById(R.id.activeItem));
        ActiveEnterActivity page = Robolectric.buildActivity(ActiveEnterActivity.class, nextStarted()).setup().get();
        View root = page.getWindow().getDecorView();
        assertTrue(until(() -> hasText(root, "春日朗读会") && hasText(root, "声音挑战赛")));
        assertTrue(StartedApplication.server.requests("v1/activity/list").size() > 0);
    }

    @Test
    public void myWorksPlayAndADeletedOneGoes() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        signIn("code-lin");
        click(centre().findViewById(R.id.productManagerBtn));
        ProductManageActivity works = Robolectric.buildActivity(ProductManageActivity.class, nextStarted()).setup().get();
        View root = works.getWindow().getDecorView();
        assertTrue(until(() -> listed(works).contains("外婆的红烧肉|图书馆延长开放|一杯茶的时间|春天的第一场雨|")));
        View list = ((android.view.ViewGroup) works.findViewById(R.id.r4)).getChildAt(1);
        until(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            return withText(root, "图书馆延长开放") != null && withText(root, "外婆的红烧肉") != null;
        });
        assertTrue(texts(root), withText(root, "外婆的红烧肉") != null);

        click(withText(root, "图书馆延长开放"));
        assertEquals("v0071", StartedApplication.server.awaitRequest("v1/voice/listen", 5000).param("voice_id"));

        View row = withText(root, "外婆的红烧肉");
        while (!(row instanceof ProductListItemView)) row = (View) row.getParent();
        click(row.findViewById(R.id.single_audio_delete));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("v0101", StartedApplication.server.awaitRequest("v1/product/del", 5000).param("voice_id"));
        assertTrue(until(() -> !listed(works).contains("外婆的红烧肉")));
        assertFalse(StartedApplication.server.data().voices.containsKey("v0101"));
    }
}
