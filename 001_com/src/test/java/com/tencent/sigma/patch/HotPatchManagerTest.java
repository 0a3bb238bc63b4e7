package com.tencent.sigma.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.system.Application;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Hot patch: the manager asks the patch server (the backend stand-in, through the SDK's own server setting)
 * for a patch. With none offered the request ends on the error path and a second ask within ten minutes is
 * refused; an offered patch is downloaded, its md5 checked and unpacked, and merging it, which needs the
 * hot-patch engine, ends on the error path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class HotPatchManagerTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final HotPatchManager.PatchListener listener = new HotPatchManager.PatchListener() {
        public void onPatchReady(PatchInfo p) { events.add("ready " + p.patchVersion); }
        public void onPatchError(PatchInfo p, int code, String msg) { events.add("error " + code + " " + msg); }
        public void onPatchFailed(PatchInfo p, int code, String msg) { events.add("failed " + code); }
        public void onEvent(PatchInfo p, int code, String msg) { events.add("event " + code); }
        public void onTimeEvent(PatchInfo p, int code, long time) { }
    };

    @Before
    public void pointAtStandIn() {
        Context context = Application.getInstance();
        context.getSharedPreferences("sp_hotpatch_server", Context.MODE_PRIVATE).edit()
                .putString("READ_BASE_URL", StartedApplication.server.baseUrl()).commit();
        HttpRequest2.loadServerUrls(context);
    }

    private void awaitError() throws InterruptedException {
        for (int i = 0; i < 250 && !events.toString().contains("error"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aPatchRequestWithNoPatchEndsOnTheErrorPathAndIsNotRepeatedAtOnce() throws Exception {
        HotPatchManager manager = new HotPatchManager(Application.getInstance());
        manager.requestPatch(listener);
        awaitError();
        assertNotNull(StartedApplication.server.awaitRequest("getPatchAndroid2", 1000));
        assertEquals("[event 1, error 1 null patchPackageInfo]", events.toString());

        manager.requestPatch(listener);
        assertEquals("error 6 request patch info a moment ago, ignore", events.get(2));
    }

    @Test
    public void anOfferedPatchIsDownloadedCheckedAndUnpackedThenMergingFails() throws Exception {
        StartedApplication.server.data().offer("hotpatch", "3", "classes.dex");
        new HotPatchManager(Application.getInstance()).requestPatch(listener);
        awaitError();
        assertNotNull(StartedApplication.server.awaitRequest("static/pkg/hotpatch.zip", 1000));
        assertEquals("[ready 3, event 204, event 110, error 110 MergeSoTask error:no hot-patch engine in this build]",
                events.toString());
        File patchDir = new File(Application.getInstance().getFilesDir(), "hotpatch/3/patch");
        assertEquals(StartedApplication.server.data().packages.get("hotpatch").md5, FileUtils.md5(new File(patchDir, "patch.p")));
        assertEquals(true, new File(patchDir, "classes.dex").isFile());
    }
}
