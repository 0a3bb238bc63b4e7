package com.tencent.dreamreader.components.Record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowAudioRecord;

/** Recording a reading: the record button of the bottom panel writes the microphone's samples under FilePaths.recordDir. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class RecorderActivityTest {

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theRecordButtonWritesTheSamplesUnderTheRecordDir() throws Exception {
        final byte[] samples = new byte[20000];
        for (int i = 0; i < samples.length; i++) samples[i] = (byte) (i * 13);
        final int[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                int n = Math.min(size, samples.length - position[0]);
                System.arraycopy(samples, position[0], audioData, offset, n);
                position[0] += n;
                return n;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Item item = new Item();
        item.setArticle_id("a001");
        item.setTitle("春天的第一场雨");
        Intent intent = new Intent(app, RecorderActivity.class).putExtra("item", (android.os.Parcelable) item);
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        activity.findViewById(R.id.recordBtn).performClick();
        File file = new File(activity.getRecordManager().getRecordFilePath());
        for (int i = 0; i < 250 && file.length() < samples.length; i++) Thread.sleep(20);
        activity.findViewById(R.id.recordBtn).performClick();
        Thread.sleep(200);

        assertTrue(file.getPath().startsWith(FilePaths.recordDir));
        assertArrayEquals(samples, Files.readAllBytes(file.toPath()));
    }
}
