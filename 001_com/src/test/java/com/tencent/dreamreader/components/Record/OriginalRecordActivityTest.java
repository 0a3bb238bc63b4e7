/*
 * Publishes an original post end to end against the stub server. The first test signs in, fills
 * the summary, writes a raw take file and two small image files, and sets the title and images on
 * the record data model. It then moves to the edit page and confirms in the dialog. It checks for
 * two image uploads, one saved article with the summary as its text and one image, and a voice for
 * that article by u2001. The second test runs OriginalImageUploadManager on its own, on a model
 * whose first image already has a net URL.
 */
package com.tencent.dreamreader.components.Record;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.signIn;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.Backend;
import com.tencent.dreamreader.backendstub.BackendServer;
import com.tencent.dreamreader.components.Record.EditRecord.OriginalEditRecordActivity;
import com.tencent.dreamreader.components.Record.publish.RecordDataModel;
import com.tencent.dreamreader.components.Record.publish.original.OriginalImageUploadManager;
import com.tencent.dreamreader.components.Record.view.RecordRecordBottomView;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** An original post: its images go to v1/image/upload, the text to v1/anchor/original_article/save, the take to v1/anchor/original/upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class OriginalRecordActivityTest {

    @Test
    public void anOriginalPostIsSavedWithItsImagesAndItsReading() throws Exception {
        // The post is made signed in, so the confirm below goes straight to its dialog.
        signIn();
        OriginalRecordActivity screen = Robolectric.buildActivity(OriginalRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OriginalRecordActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.recordLongSummary)).setText("清晨的河边，雾还没有散。");
        RecordManager manager = screen.getRecordManager();
        File take = new File(manager.getRecordFilePath());
        take.getParentFile().mkdirs();
        // 44100 × 4 = 176400 bytes of raw samples.
        byte[] pcm = new byte[44100 * 4];
        // i counts bytes and only the high byte of each little-endian 16-bit sample is set, so the
        // low bytes stay zero. The wave's period is 400 bytes and its peak is 40 × 256.
        for (int i = 0; i < pcm.length; i += 2) pcm[i + 1] = (byte) (40 * Math.sin(i * Math.PI / 200));
        Files.write(take.toPath(), pcm);
        File cover = new File(take.getParentFile(), "cover.png");
        File photo = new File(take.getParentFile(), "photo.png");
        // A PNG signature byte plus a different last byte per file, so the two uploads carry
        // distinct contents.
        Files.write(cover.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1});
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 2});
        manager.getDataModel().setTitle("河边的雾");
        // Order matters: the second test shows that getShortCutImageUrl returns the first image's
        // URL.
        manager.getDataModel().addImage(java.util.Arrays.asList(cover.getPath(), photo.getPath()), false);
        ((RecordRecordBottomView) screen.findViewById(R.id.recordBottomView)).showRecordFile("take", 6, 6);
        screen.findViewById(R.id.nextPage).performClick();
        OriginalEditRecordActivity edit = Robolectric.buildActivity(OriginalEditRecordActivity.class, nextStarted()).setup().get();

        edit.findViewById(R.id.editConfirmBtn).performClick();
        // The confirm opens a dialog, and clicking its m6 view goes on to publish, as the upload
        // wait below shows.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.m6).performClick();

        BackendServer server = StartedApplication.server;
        // Only the take's upload is waited for. The image and article checks that follow rely on
        // those having finished by then.
        assertTrue(until(() -> !server.requests("v1/anchor/original/upload").isEmpty()));
        assertEquals(2, server.requests("v1/image/upload").size());
        Backend.Article article = null;
        // Articles are found by their title, since the server assigns the id.
        for (Backend.Article a : server.data().articles.values()) if ("河边的雾".equals(a.title)) article = a;
        assertNotNull(article);
        assertEquals("清晨的河边，雾还没有散。", article.text);
        assertEquals(1, article.images.size());
        boolean voiced = false;
        // |= keeps voiced true once any voice matches both the article and the user.
        for (Backend.Voice v : server.data().voices.values()) voiced |= article.id.equals(v.articleId) && "u2001".equals(v.userId);
        assertTrue(voiced);
    }

    @Test
    public void anImageUploadedBeforeStaysWhenTheOthersAreUploaded() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 2});
        RecordDataModel model = new RecordDataModel();
        model.addImage(java.util.Arrays.asList("cover.png", photo.getPath()), false);
        // The first image already has a net URL, so only the second one still needs an upload.
        model.getImageList().get(0).setNetUrl("http://img.example/cover.png");
        boolean[] done = {false};
        OriginalImageUploadManager uploads = new OriginalImageUploadManager(model);
        // done stays false unless the callback reports success, so a failed run makes the wait
        // below fail.
        uploads.setCompletionCallback(ok -> { done[0] = ok; return kotlin.Unit.INSTANCE; });
        uploads.startUpload();
        assertTrue(until(() -> done[0]));
        // Both entries remain, and the earlier URL is not replaced by the upload.
        assertEquals(2, model.getImageList().size());
        assertEquals("http://img.example/cover.png", model.getShortCutImageUrl());
    }
}
