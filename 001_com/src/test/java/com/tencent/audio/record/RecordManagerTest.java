/*
 * Feeds the shadow AudioRecord a known 10000-byte pattern and records with the default config into
 * a file through a FileAudioProcessor. It expects the file to hold exactly those bytes. It polls
 * the file size for up to 10 s, then stops, waits 200 ms for writes to settle and releases before
 * reading back. clearSource after each test keeps the fake microphone from leaking into later
 * tests.
 */
package com.tencent.audio.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.audio.record.processor.FileAudioProcessor;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/** Recording a take: the microphone's samples land, in order, in the file that the processor writes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordManagerTest {

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsTheMicrophoneSamplesIntoTheFile() throws Exception {
        final byte[] samples = new byte[10000];
        for (int i = 0; i < samples.length; i++) {
            // i * 7 wraps mod 256 when cast to byte; for example, i = 40 gives 280, stored as 24.
            // The bytes vary, so a reordering, gap or repeat would fail the comparison.
            samples[i] = (byte) (i * 7);
        }
        final int[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                // Returns a short count when the pattern runs low and 0 once it is used up,
                // however often the recorder keeps reading.
                int n = Math.min(size, samples.length - position[0]);
                System.arraycopy(samples, position[0], audioData, offset, n);
                position[0] += n;
                return n;
            }
        });
        File file = new File(Files.createTempDirectory("record").toFile(), "take.wav");
        RecordConfig config = RecordConfig.Companion.createDefault();
        assertTrue(config.getBufferSize() > 0);
        config.getAudioProcessors().add(new FileAudioProcessor(file.getPath(), config));

        RecordManager manager = new RecordManager(config);
        manager.start();
        assertTrue(manager.isRecording());
        long deadline = System.currentTimeMillis() + 10000;
        while (file.length() < samples.length && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        manager.stop();
        assertFalse(manager.isRecording());
        Thread.sleep(200);
        manager.release();

        assertArrayEquals(samples, Files.readAllBytes(file.toPath()));
    }
}
