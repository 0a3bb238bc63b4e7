/*
 * Checks the user centre's campaign entry and its works manager against the test backend. The
 * centre helper starts UserCenterActivity and builds it from the queued intent; each test clicks
 * an entry there and builds the next screen from the following queued intent. The row helper
 * scrolls the works list position by position so that off-screen rows get bound views, which the
 * play and delete steps need.
 */
package com.tencent.dreamreader.components.usercenter;

import static com.tencent.dreamreader.components.ListTestSupport.listed;
import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.withText;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static com.tencent.dreamreader.components.ListTestSupport.hasText;
import static com.tencent.dreamreader.components.ListTestSupport.signIn;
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

/** The personal centre's campaign activities (v1/activity/list) and my works (v1/product/lists; play, delete by v1/product/del). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class WorksAndActivitiesTest {

    /**
     * Logs out after every test so the works test's sign-in does not carry into the campaigns
     * test, which runs signed out.
     */
    @org.junit.After
    public void signOut() {
        com.tencent.dreamreader.components.login.module.LoginManager.LoginBinder.logout(() -> kotlin.Unit.INSTANCE);
    }

    /** The list's row that shows title, scrolled to as a user scrolls to it. */
    static View row(android.support.v7.widget.RecyclerView list, String title) {
        // Each position is scrolled to and laid out on a fixed 480 by 800 area before its view is
        // asked for, since findViewByPosition returns null for rows not yet created. The first
        // ProductListItemView holding the title is returned, so rows of other kinds are skipped;
        // with no match the result is null.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            View row = list.getLayoutManager().findViewByPosition(p);
            if (row instanceof ProductListItemView && withText(row, title) != null) return row;
        }
        return null;
    }

    /**
     * start queues the intent and nextStarted pops it, so the activity is built from the intent
     * the app itself produced.
     */
    private static UserCenterActivity centre() {
        UserCenterActivity.Companion.start();
        return Robolectric.buildActivity(UserCenterActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void theActivitiesEntryListsTheCampaigns() throws Exception {
        // No sign-in here: the campaign entry is reachable while signed out.
        click(centre().findViewById(R.id.activeItem));
        ActiveEnterActivity page = Robolectric.buildActivity(ActiveEnterActivity.class, nextStarted()).setup().get();
        View root = page.getWindow().getDecorView();
        // Both campaign titles come from the v1/activity/list reply, and the request check
        // confirms the screen asked for it.
        assertTrue(until(() -> hasText(root, "春日朗读会") && hasText(root, "声音挑战赛")));
        assertTrue(StartedApplication.server.requests("v1/activity/list").size() > 0);
    }

    @Test
    public void myWorksPlayAndADeletedOneGoes() throws Exception {
        // Every data source reports a 2000 ms duration, so the shadow media player can prepare and
        // play the clicked work.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        signIn("code-lin");
        click(centre().findViewById(R.id.productManagerBtn));
        ProductManageActivity works = Robolectric.buildActivity(ProductManageActivity.class, nextStarted()).setup().get();
        View root = works.getWindow().getDecorView();
        // listed joins the row titles with '|', so this checks that all four works appear, in this
        // order.
        assertTrue(until(() -> listed(works).contains("外婆的红烧肉|图书馆延长开放|一杯茶的时间|春天的第一场雨|")));
        // The works list is the second child of the r4 container.
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) ((android.view.ViewGroup) works.findViewById(R.id.r4)).getChildAt(1);
        assertTrue(row(list, "外婆的红烧肉") != null && row(list, "图书馆延长开放") != null);

        // Clicking a title plays that work, which the app reports to v1/voice/listen with its
        // voice id.
        click(withText(row(list, "图书馆延长开放"), "图书馆延长开放"));
        assertEquals("v0071", StartedApplication.server.awaitRequest("v1/voice/listen", 5000).param("voice_id"));

        // The delete button must be visible on the row before it is clicked; the negative button
        // of the dialog that follows carries out the delete.
        assertTrue(row(list, "外婆的红烧肉").findViewById(R.id.single_audio_delete).isShown());
        click(row(list, "外婆的红烧肉").findViewById(R.id.single_audio_delete));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the confirmation posted before the test waits on
        // the server.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("v0101", StartedApplication.server.awaitRequest("v1/product/del", 5000).param("voice_id"));
        assertTrue(until(() -> !listed(works).contains("外婆的红烧肉")));
        // The voice is gone from the server's data store, so the delete reached the backend and
        // not only the list.
        assertFalse(StartedApplication.server.data().voices.containsKey("v0101"));
    }
}
