/*
 * Checks the app's request builders against the backend that StartedApplication.server runs. It
 * covers a GET whose answer is parsed into a result class, a multipart upload of a real file plus
 * a parameter, a query value escaped in the URL itself, and a login-gated action that must fail
 * without sending. Results reach the test through onSuccess, which writes each answer into a slot
 * of a shared Object[]. Each slot is read right after execute() returns, so these tests expect the
 * callback to have run by then.
 */
package com.tencent.dreamreader.modules.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.Backend;
import com.tencent.dreamreader.backendstub.BackendServer;
import com.tencent.dreamreader.components.Excellent.data.MultiArticleResultData;
import com.tencent.dreamreader.components.thumb.VoiceLikeHelper;
import com.tencent.dreamreader.components.usercenter.controller.ImageUploadNetData;
import java.io.File;
import java.nio.file.Files;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The GET and upload forms of the app's request classes reach the backend stand-in and parse its answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class RequestFormsTest {

    @Test
    public void getAndUploadFormsReachTheBackend() throws Exception {
        // Slot 0 takes the GET answer and slot 1 the upload answer.
        final Object[] got = new Object[2];
        // Two ids are asked for, so two articles must come back (checked below).
        RequestFactory.get("v1/article/mget").parseAs(MultiArticleResultData.class).addParam("article_ids", "a001,a002")
                .withCallback(onSuccess(got, 0)).execute();
        MultiArticleResultData articles = (MultiArticleResultData) got[0];
        // The article result reports errno as the string "0", while the upload result below
        // reports it as the int 0.
        assertEquals("0", articles.getErrno());
        assertEquals(2, articles.getData().size());

        byte[] bytes = {1, 2, 3, 4};
        // A real file in the cache dir gives the upload actual bytes, which are compared with what
        // the backend stored.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        Files.write(image.toPath(), bytes);
        UploadRequest<ImageUploadNetData> upload = RequestFactory.upload("v1/image/upload").setResponseClass(ImageUploadNetData.class)
                .addFile("upload_file", image).addParam("user_ip", "127.0.0.1");
        upload.setCallback(onSuccess(got, 1));
        upload.execute();
        ImageUploadNetData uploaded = (ImageUploadNetData) got[1];
        assertEquals(0, uploaded.getErrno());
        // The backend appends each upload it stores, so the last entry is the one this request
        // made.
        java.util.List<Backend.Upload> uploads = StartedApplication.server.data().uploads;
        Backend.Upload stored = uploads.get(uploads.size() - 1);
        assertArrayEquals(bytes, stored.bytes);
        // The returned URL must end with the stored upload's id, which ties the answer to the
        // bytes just checked.
        assertTrue(uploaded.getData().getUrl().endsWith(stored.id));
        // requests(path) lists what the backend received on that path, oldest first, so the last
        // entry is this upload.
        java.util.List<BackendServer.Received> sent = StartedApplication.server.requests("v1/image/upload");
        assertEquals("127.0.0.1", sent.get(sent.size() - 1).param("user_ip"));
    }

    @Test
    public void aQueryValueWrittenInTheUrlReachesTheBackendAsWritten() {
        // The escape must reach the backend as written and be decoded there to "a+b". Re-escaping
        // the % would make the backend read "a%2Bb". No callback is set because only the received
        // request is checked.
        RequestFactory.get("v1/article/mget?from=a%2Bb").parseAs(MultiArticleResultData.class).addParam("article_ids", "a001").execute();
        java.util.List<BackendServer.Received> sent = StartedApplication.server.requests("v1/article/mget");
        assertEquals("a+b", sent.get(sent.size() - 1).param("from"));
    }

    /**
     * The Kotlin success lambda must return Unit, hence Unit.INSTANCE. The callback only stores
     * the parsed data; it never asserts.
     */
    private static <M> ListenerCallback<M> onSuccess(final Object[] into, final int index) {
        ListenerCallback<M> callback = new ListenerCallback<M>();
        callback.setOnSuccess(data -> { into[index] = data; return Unit.INSTANCE; });
        return callback;
    }

    @Test
    public void aRequestThatNeedsLoginFailsBeforeSendingWhileNoUserIsIn() {
        // Counting the thumb-up requests before and after shows whether the action sent anything.
        int sentBefore = StartedApplication.server.requests("v1/anchor/thumbup").size();
        final boolean[] failed = {false};
        // The last argument is the failure callback. The test expects it to run at once and send
        // no request.
        VoiceLikeHelper.INSTANCE.toggleLike("v1", null, "dr_casual", true, () -> { failed[0] = true; return Unit.INSTANCE; });
        assertTrue(failed[0]);
        assertEquals(sentBefore, StartedApplication.server.requests("v1/anchor/thumbup").size());
    }
}
