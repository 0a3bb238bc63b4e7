/*
 * Drives the voice helper dialog by feeding recognised text straight into VoiceCommandController,
 * then checks the effect on the shared player, the sleep timer, the volume and the dialog's reply
 * text. Each test grants RECORD_AUDIO, opens the dialog through a VoiceHelperButton on a host
 * activity, and reads the reply view from the dialog's fragment. The dialog's shown flag is
 * static, and closeTheDialog resets it after every test. ShadowMediaPlayer durations are set per
 * test, so a clip's length decides whether a voice ends during a test.
 */
package com.tencent.dreamreader.components.VoiceRecog.dialog;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.tencent.b.a.permission.PermissionPrompt;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.common.Utils.VolumeUtil;
import com.tencent.dreamreader.components.AudioListPage.AudioListActivity;
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.components.CpHomePage.CpHomeDataController;
import com.tencent.dreamreader.components.Excellent.view.VoiceHelperButton;
import com.tencent.dreamreader.components.Splash.MainActivity;
import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController;
import com.tencent.dreamreader.components.view.AudioSlider.AudioSlider;
import com.tencent.dreamreader.player.GlobalPlayManager;
import com.tencent.dreamreader.player.timer.SleepTimer;
import com.tencent.dreamreader.pojo.Item;
import java.util.HashMap;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** Voice commands: "下一首" moves the player on, "我想听…" searches and plays the results as a playlist, "定时…" sets the sleep timer, "小声点" lowers the volume. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class VoiceHelperDialogTest {

    /** What the speech recognition plug-in hands its communicator once it has recognised the text. */
    private static void say(String text) {
        // Builds the same event name and result key that the recognition plug-in would pass, so
        // the controller runs its normal command handling.
        HashMap<String, Object> result = new HashMap<>();
        result.put("result", text);
        VoiceCommandController.getInstance().accept(null, "onRecognitionSuccess", result);
    }

    /** As the dialog's onDestroy does: one left showing would keep the next test's dialog from opening. */
    @After
    public void closeTheDialog() {
        VoiceHelperDialog.Companion.setShown(false);
    }

    @Test
    public void nextSongMovesOnATimeSetsThatManyMinutesAndASearchPlaysItsResults() throws Exception {
        // Every source reports a 2 s length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(2000, 0));
        // Requests page 1 of user u1002's works; the test needs at least two of them, so that next
        // song has somewhere to go.
        final CpHomeDataController works = new CpHomeDataController("u1002", "anchor");
        works.requestPage(1);
        assertTrue(until(() -> works.getVoices().size() >= 2));
        // The first work is played with the controller as its list, so next song moves within that
        // same list.
        GlobalPlayManager.getInstance().playItem(works.getVoices().get(0), works, null, null, null);
        assertTrue(until(GlobalPlayManager::isPlaying));

        // RECORD_AUDIO is granted before the click, so the button opens the dialog without asking
        // for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A plain Activity is enough as the host, since the dialog is found by its fragment tag.
        Activity host = Robolectric.setupActivity(Activity.class);
        new VoiceHelperButton(host).performClick();
        TextView reply = host.getFragmentManager().findFragmentByTag("VoiceHelperDialog").getView().findViewById(R.id.n0);

        say("下一首");
        // Next song must move the player to the second voice of the same list.
        assertTrue(until(() -> works.getVoices().get(1).equals(GlobalPlayManager.getInstance().getCurrentVoiceInfo())));
        assertEquals("已为您切换下一首", reply.getText().toString());

        say("定时十分钟");
        // The spoken amount is converted to minutes: 十分钟 gives 10 and 半小时 gives 30, and the
        // timer's total must follow the reply.
        assertTrue(until(() -> "已为您 定时：10分钟".equals(reply.getText().toString())));
        assertEquals(10, SleepTimer.Companion.getInstance().getTotalMinutes());
        say("定时半小时");
        assertTrue(until(() -> "已为您 定时：30分钟".equals(reply.getText().toString())));
        assertEquals(30, SleepTimer.Companion.getInstance().getTotalMinutes());

        say("我想听春天");
        assertTrue(until(() -> !StartedApplication.server.requests("v1/article_listen/search").isEmpty()));
        // The words after the command, 春天, are sent as the search's query parameter.
        assertEquals("春天", StartedApplication.server.requests("v1/article_listen/search").get(0).param("query"));
        // A one-element array lets the lambda keep the started intent for the checks after until
        // returns.
        final Intent[] started = {null};
        assertTrue(ListTestSupport.until(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null));
        assertEquals(AudioListActivity.class.getName(), started[0].getComponent().getClassName());
        // The results page is started with auto play on and with a data manager id that
        // GlobalVoiceSourceManager resolves to the result list.
        assertTrue(started[0].getBooleanExtra("key_config_auto_play", false));
        // The results page plays the first result.
        Object first = GlobalVoiceSourceManager.Companion.getInstanceHolder().getProvider(started[0].getStringExtra("key_data_manager_id")).getVoices().get(0);
        // Building the results page from that intent makes it play the first result.
        Robolectric.buildActivity(AudioListActivity.class, started[0]).setup();
        assertTrue(until(() -> first.equals(GlobalPlayManager.getInstance().getCurrentVoiceInfo()) && GlobalPlayManager.isPlaying()));
    }

    @Test
    public void playAfterPauseResumesThePausedVoiceAndNotTheHomesCard() throws Exception {
        // The home's recommended channel shows its first card, whose audio becomes the slider's audio.
        MainActivity home = ListTestSupport.home(new Intent());
        // Waits for at least four children under the home container before tapping the one at
        // index 1.
        assertTrue(until(() -> home.findViewById(R.id.jt) != null && ((ViewGroup) home.findViewById(R.id.jt)).getChildCount() >= 4));
        ((ViewGroup) home.findViewById(R.id.jt)).getChildAt(1).performClick();
        assertTrue(until(() -> AudioSlider.getSlideAudio() != null));
        // Another anchor's work plays, long enough not to end during the test.
        CpHomeDataController works = ListTestSupport.worksOf("u1003", 1);
        // A 60 s length keeps the work from ending during the pause and play commands.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
        Item work = works.getVoices().get(0);
        GlobalPlayManager.getInstance().playItem(work, works, null, null, true);
        ListTestSupport.awaitPlaying(work);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity host = Robolectric.setupActivity(Activity.class);
        new VoiceHelperButton(host).performClick();
        TextView reply = host.getFragmentManager().findFragmentByTag("VoiceHelperDialog").getView().findViewById(R.id.n0);
        say("暂停");
        // Pause followed by play must resume the same work, not the card audio the slider took
        // from the home.
        assertTrue(until(() -> "已暂停播放".equals(reply.getText().toString()) && GlobalPlayManager.isPaused()));
        say("播放");
        assertTrue(until(() -> "正在播放".equals(reply.getText().toString()) && GlobalPlayManager.isPlaying()));
        assertEquals(work, GlobalPlayManager.getInstance().getCurrentVoiceInfo());
    }

    @Test
    public void theHomesVoiceButtonOpensTheDialogOnlyOnceRecordingIsAllowed() throws Exception {
        // The home's own button shows only once the speech plug-in is in, so the same button is laid on the home.
        MainActivity home = ListTestSupport.home(new Intent());
        // The button is added to the home's own content, so its click goes through the home's
        // permission flow.
        View button = new VoiceHelperButton(home);
        home.addContentView(button, new ViewGroup.LayoutParams(120, 120));
        // Refusing the explanation leaves the dialog closed.
        ListTestSupport.finger(button);
        // Declining the explanation dialog leads to no system request and no voice dialog.
        ListTestSupport.finger(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        ShadowLooper.idleMainLooper();
        assertNull(home.getFragmentManager().findFragmentByTag("VoiceHelperDialog"));
        // Allowing it and then granting the system's prompt opens it; BaseActivity hands the answer on.
        ListTestSupport.finger(button);
        // Accepting leads to the system request, which is answered through
        // onRequestPermissionsResult with the prompt's request code; the home must pass that code
        // on for the dialog to open.
        ListTestSupport.finger(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.onRequestPermissionsResult(PermissionPrompt.ROSE_RECORD_VOICE.getRequestCode(), new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertNotNull(home.getFragmentManager().findFragmentByTag("VoiceHelperDialog"));
    }

    @Test
    public void quieterLeavesALowVolumeWhereItWas() throws Exception {
        // Starting from volume 3, the quieter command replies as usual but leaves the volume at 3,
        // so a low volume is not lowered any further.
        VolumeUtil.Companion.getInstance().setVolume(3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity host = Robolectric.setupActivity(Activity.class);
        new VoiceHelperButton(host).performClick();
        TextView reply = host.getFragmentManager().findFragmentByTag("VoiceHelperDialog").getView().findViewById(R.id.n0);

        say("小声点");
        assertTrue(until(() -> "已为您调小音量".equals(reply.getText().toString())));
        assertEquals(3, VolumeUtil.Companion.getInstance().getVolume());
    }
}
