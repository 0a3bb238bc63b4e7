/*
 * Writes two raw 16-bit little-endian files, each one sample repeated, then runs MixTask with the
 * record at 100 and the music at 50, collecting what onData delivers. The first test gives both
 * inputs two default buffers and expects the same byte count back, every sample 500, and
 * onComplete already called when mix() returns. The second gives the take one and a half buffers
 * and the music four. It expects 500 while the take lasts and 1000 afterwards, that is (4000 ×
 * 50%) / 2.
 */
package com.tencent.audio.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.audio.record.RecordConfig;
import com.tencent.dreamreader.StartedApplication;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Mixing a take with its background music: each is scaled by its volume (in percent), then they are averaged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class MixTaskTest {

    /**
     * Fills the buffer by repeating one sample, so bytes must be even. With an odd count, the last
     * putShort finds one byte left and throws BufferOverflowException.
     */
    private static File pcm(File dir, String name, int bytes, short sample) throws Exception {
        ByteBuffer buffer = ByteBuffer.allocate(bytes).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) buffer.putShort(sample);
        File file = new File(dir, name);
        Files.write(file.toPath(), buffer.array());
        return file;
    }

    @Test
    public void theVoiceAndTheMusicAreScaledByTheirVolumesAndAveraged() throws Exception {
        // A whole number of default buffers, so neither input ends part way through one.
        int bytes = RecordConfig.Companion.getDefaultBufferSize() * 2;
        File dir = Files.createTempDirectory("mix").toFile();
        // pcm() writes bare samples with no header whatever the extension, so the .wav file holds
        // no header either.
        MixTask task = new MixTask(pcm(dir, "record.wav", bytes, (short) -1000).getPath(), pcm(dir, "bgm.pcm", bytes, (short) 4000).getPath(), null);
        task.setRecordVolume(100f);
        task.setAccompanimentVolume(50f);
        final ByteArrayOutputStream mixed = new ByteArrayOutputStream();
        // A one-element array lets the anonymous listener set the flag, since inner classes may
        // only capture effectively final locals.
        final boolean[] complete = {false};
        task.setListener(new MixListener() {
            @Override public void onData(byte[] data) { mixed.write(data, 0, data.length); }
            @Override public void onError() { }
            @Override public void onComplete() { complete[0] = true; }
        });

        task.mix();

        assertTrue(complete[0]);
        ByteBuffer out = ByteBuffer.wrap(mixed.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(bytes, out.remaining());
        // (-1000 * 100% + 4000 * 50%) / 2
        while (out.hasRemaining()) assertEquals(500, out.getShort());
    }

    @Test
    public void aTakeEndingMidBufferIsFollowedByTheMusicAlone() throws Exception {
        int buffer = RecordConfig.Companion.getDefaultBufferSize();
        File dir = Files.createTempDirectory("mix").toFile();
        // The take is 1.5 buffers and the music 4, so the take runs out half way through its
        // second buffer.
        MixTask task = new MixTask(pcm(dir, "record.wav", buffer + buffer / 2, (short) -1000).getPath(), pcm(dir, "bgm.pcm", buffer * 4, (short) 4000).getPath(), null);
        task.setRecordVolume(100f);
        task.setAccompanimentVolume(50f);
        final ByteArrayOutputStream mixed = new ByteArrayOutputStream();
        task.setListener(new MixListener() {
            @Override public void onData(byte[] data) { mixed.write(data, 0, data.length); }
            @Override public void onError() { }
            @Override public void onComplete() { }
        });

        task.mix();

        // position() counts bytes, like buffer. With a 4096-byte buffer, for instance, bytes 0 to
        // 6143 must read 500 and every later short must read 1000.
        ByteBuffer out = ByteBuffer.wrap(mixed.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // (-1000 * 100% + 4000 * 50%) / 2 while the take lasts, then (4000 * 50%) / 2
        while (out.position() < buffer + buffer / 2) assertEquals(500, out.getShort());
        while (out.hasRemaining()) assertEquals(1000, out.getShort());
    }
}
