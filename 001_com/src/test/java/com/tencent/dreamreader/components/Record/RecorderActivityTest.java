/*
 * Tests recording with the microphone fed through ShadowAudioRecord. Each test installs a static
 * source whose readInByteArray either supplies bytes or counts calls, and the After method clears
 * it. Tests start RecorderActivity with an Item extra and idle the main looper for 100 ms. They
 * then drive the record button, the RecordManager directly, the permission dialogs or the effects
 * dialog. The checks cover the countdown, the exact bytes written under FilePaths.recordDir, reads
 * stopping after an early pause, recording waiting for the microphone permission, and a chosen
 * effect landing in the manager's special list.
 */
package com.tencent.dreamreader.components.Record;

import static com.tencent.dreamreader.components.ListTestSupport.finger;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;
import com.tencent.b.a.permission.PermissionPrompt;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.storage.FilePaths;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

/** Recording a reading from the bottom panel: the 3-2-1 countdown, the microphone's samples under FilePaths.recordDir, sound effects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class RecorderActivityTest {

    @After
    public void clearMicrophone() {
        // The source is static on the shadow. Clearing it keeps one test's source from feeding the
        // next test's recorder.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theRecordButtonCountsDownThenWritesTheSamplesUnderTheRecordDir() throws Exception {
        final byte[] samples = new byte[20000];
        // i × 13 truncated to a byte gives a pattern in which a byte-for-byte compare catches any
        // shifted, dropped or repeated chunk.
        for (int i = 0; i < samples.length; i++) samples[i] = (byte) (i * 13);
        final int[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                // Returns at most what is left. Once all 20000 bytes are handed out it returns 0,
                // so the file cannot grow past the samples.
                int n = Math.min(size, samples.length - position[0]);
                System.arraycopy(samples, position[0], audioData, offset, n);
                position[0] += n;
                return n;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the record button does not hit the permission dialogs exercised in a
        // later test.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Item item = new Item();
        item.setArticle_id("a001");
        item.setTitle("春天的第一场雨");
        Intent intent = new Intent(app, RecorderActivity.class).putExtra("item", (android.os.Parcelable) item);
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get();
        // Lets the activity's posted start-up work run before the first click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        activity.findViewById(R.id.recordBtn).performClick();
        // The recording starts when the countdown (1 in a debug build) has run out.
        android.app.Fragment countdown = activity.getFragmentManager().findFragmentByTag("RecordCountdownDialog");
        // While the countdown is showing, the manager does not report recording yet.
        assertEquals("1", ((TextView) countdown.getView().findViewById(R.id.n9)).getText().toString());
        assertFalse(activity.getRecordManager().isRecording());
        File file = new File(activity.getRecordManager().getRecordFilePath());
        // Waits until every supplied byte is written. By then the countdown fragment has been
        // removed.
        assertTrue(until(() -> file.length() >= samples.length));
        assertFalse(countdown.isAdded());
        // The second tap pauses. The sleep gives the recording thread time to finish its last
        // write before the file is read.
        activity.findViewById(R.id.recordBtn).performClick();
        Thread.sleep(200);

        assertTrue(file.getPath().startsWith(FilePaths.recordDir));
        // Equal bytes show the file is the raw samples in read order, with nothing added before or
        // after them.
        assertArrayEquals(samples, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aPauseRightAfterTheStartStopsReadingTheMicrophone() throws Exception {
        final int[] reads = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                // Counts each call the recording loop makes. Returning 0 bytes means nothing is
                // ever written.
                reads[0]++;
                return 0;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Item item = new Item();
        item.setArticle_id("a001");
        Intent intent = new Intent(app, RecorderActivity.class).putExtra("item", (android.os.Parcelable) item);
        RecordManager manager = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get().getRecordManager();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The pause comes before the recording thread has begun its loop.
        assertTrue(manager.onRecordStart());
        // Called directly on the manager so the pause lands before the recording thread's loop
        // begins.
        manager.onRecordPause();
        Thread.sleep(300);
        // The first sleep lets any loop already running wind down. The count taken here must not
        // change over the next 300 ms.
        int settled = reads[0];
        Thread.sleep(300);

        assertEquals(settled, reads[0]);
    }

    @Test
    public void theRecordButtonRecordsOnlyOnceTheMicrophoneIsAllowed() throws Exception {
        // Reads return nothing, because only the button's state matters here, not the file's
        // contents.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                return 0;
            }
        });
        Item item = new Item();
        item.setArticle_id("a001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecorderActivity.class).putExtra("item", (android.os.Parcelable) item);
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView record = activity.findViewById(R.id.recordBtn);
        // Refusing the explanation shown at the start: the countdown ends in the explanation again, not in a recording.
        AlertDialog asked = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        finger(asked.getButton(DialogInterface.BUTTON_NEGATIVE));
        finger(record);
        // A new AlertDialog, distinct from the refused one, shows that the explanation came back
        // after the countdown.
        assertTrue(until(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog && ShadowAlertDialog.getLatestDialog() != asked));
        // The button keeps its idle label, not the one it shows while recording further below.
        assertEquals("录音", record.getText().toString());
        // Allowing it and then granting the system's prompt: the next tap records; BaseActivity hands the answer on.
        finger(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Robolectric shows no system prompt, so the grant is set on the shadow and the result is
        // delivered to the activity by hand, using the prompt's request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(PermissionPrompt.ROSE_RECORD_VOICE.getRequestCode(), new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        finger(record);
        // The label changes once recording has started. The last tap pauses it, so the test ends
        // paused.
        assertTrue(until(() -> "暂停".equals(record.getText().toString())));
        finger(record);
    }

    @Test
    public void theEffectsButtonOpensTheEffectsAndPutsTheChosenOneAtTheRecordingTime() throws Exception {
        Item item = new Item();
        item.setArticle_id("a001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecorderActivity.class).putExtra("item", (android.os.Parcelable) item);
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get();

        // Opens the effects dialog from its button. It is then found through its fragment tag.
        activity.findViewById(R.id.specialEffectBtn).performClick();
        android.app.Fragment dialog = activity.getFragmentManager().findFragmentByTag("SpecialEffectDialog");
        // The mi entry's name and image views are found through ResourceIds, and clicking the
        // image picks that effect.
        assertEquals("哎呦", ((TextView) dialog.getView().findViewById(R.id.mi).findViewById(com.tencent.dreamreader.ResourceIds.specialName)).getText().toString());
        dialog.getView().findViewById(R.id.mi).findViewById(com.tencent.dreamreader.ResourceIds.specialImg).performClick();

        // One pick adds exactly one entry to the special list, and that entry holds the effect's
        // sound file name.
        assertEquals(1, activity.getRecordManager().getSpecialList().size());
        assertEquals("effect_aiyou", activity.getRecordManager().getSpecialList().get(0).getSpecialFileName());
    }
}
