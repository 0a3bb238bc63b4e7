package com.tencent.dreamreader.components.Record.EditRecord;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.Backend;
import com.tencent.dreamreader.components.Record.RecordManager;
import com.tencent.dreamreader.components.Record.RecorderActivity;
import com.tencent.dreamreader.components.Record.view.RecordRecordBottomView;
import com.tencent.dreamreader.components.Record.view.dialog.RecordPrivacyDialog;
import com.tencent.dreamreader.pojo.Item;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The edit page after a take: its effects show only with the voice-change library; publishing waits for the sign-in and the upload rules, then mixes, encodes to MP3, uploads and clears the take. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class OriginalEditRecordActivityTest {

    @Test
    public void aReadingIsPublishedAfterSignInAndTheUploadRules() throws Exception {
        Item item = new Item();
        item.setArticle_id("a001");
        item.setTitle("春天的第一场雨");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecorderActivity.class).putExtra("item", (Parcelable) item);
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get();
        RecordManager manager = recorder.getRecordManager();
        // A take of one second, 16-bit stereo at 44.1 kHz as the recorder writes it, shown as 6 seconds long.
        File take = new File(manager.getRecordFilePath());
        take.getParentFile().mkdirs();
        byte[] pcm = new byte[44100 * 4];
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (8000 * Math.sin(i / 2 * 2 * Math.PI * 440 / 44100));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        Files.write(take.toPath(), pcm);
        RecordRecordBottomView panel = recorder.findViewById(R.id.recordBottomView);
        panel.showRecordFile("take", 6, 6);
        recorder.findViewById(R.id.nextPage).performClick();
        OriginalEditRecordActivity edit = Robolectric.buildActivity(OriginalEditRecordActivity.class, nextStarted()).setup().get();
        // No voice-change library is loaded here: the effects are hidden with their section.
        assertFalse(edit.findViewById(R.id.effectFlowContainerView).isShown());

        edit.findViewById(R.id.editConfirmBtn).performClick();
        // Signed out: nothing is asked or sent until the sign-in.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RecordPrivacyDialog);
        assertTrue(StartedApplication.server.requests("v1/product/upload").isEmpty());
        signIn("code-lin");
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof RecordPrivacyDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.m6).performClick();

        assertTrue(until(() -> !StartedApplication.server.requests("v1/product/upload").isEmpty()));
        Backend.Voice voice = null;
        for (Backend.Voice v : StartedApplication.server.data().voices.values()) {
            if ("u1001".equals(v.userId) && "a001".equals(v.articleId)) voice = v;
        }
        assertNotNull(voice);
        // An MP3 stream: the frame sync of its first frame.
        assertEquals((byte) 0xFF, voice.upload.bytes[0]);
        // The published take's data is cleared.
        assertTrue(until(() -> manager.getDataModel().getRecordFilePath().isEmpty()));
    }
}
