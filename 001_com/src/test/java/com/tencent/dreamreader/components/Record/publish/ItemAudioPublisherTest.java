/*
 * Drives ItemAudioPublisher on a temporary recording through an EditRecordPlayManager and counts
 * the PublishCallback results of startPublish.
 */
package com.tencent.dreamreader.components.Record.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.Record.EditRecord.EditRecordPlayManager;
import com.tencent.dreamreader.components.Record.publish.abs.PublishCallback;
import com.tencent.dreamreader.components.Record.view.RecordProgressView;
import com.tencent.dreamreader.pojo.Item;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Publishing a reading: a recording under 550 bytes is refused before any encoding or upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class ItemAudioPublisherTest {

    @Test
    public void aTooShortRecordingIsRefused() throws Exception {
        File record = new File(Files.createTempDirectory("rec").toFile(), "record.wav");
        // At 549 bytes the file is one byte under the limit, the largest size that is still
        // refused.
        Files.write(record.toPath(), new byte[549]);
        Item item = new Item();
        item.setArticle_id("a001");
        EditRecordPlayManager playManager = new EditRecordPlayManager(
                new RecordProgressView(RuntimeEnvironment.getApplication()), record.getPath(), 10);
        ItemAudioPublisher publisher = new ItemAudioPublisher(item, playManager);
        // A one-element array lets the anonymous callback increment a count held by the test
        // method.
        final int[] failures = {0};
        publisher.callback = new PublishCallback() {
            @Override public void onSuccess(String voiceId) { }
            @Override public void onFailure() { failures[0]++; }
        };

        // The assertions follow straight after the call, so the refusal has to reach the callback
        // before startPublish returns.
        publisher.startPublish(item);

        assertEquals(1, failures[0]);
        // An empty encoded path shows that encoding never started.
        assertEquals("", publisher.getEncodedFilePath());
        assertTrue(StartedApplication.server.requests("v1/product/upload").isEmpty());
    }
}
