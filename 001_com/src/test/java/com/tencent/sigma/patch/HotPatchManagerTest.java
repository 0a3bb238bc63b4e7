package com.tencent.sigma.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.BackendServer;
import com.tencent.dreamreader.system.AppLifecycleListener;
import com.tencent.dreamreader.system.Application;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Hot patch: the SDK's init at the start (InitManager) asks the patch server (the backend stand-in, through the SDK's
 * own server setting) for this app version's patch. With none offered the request ends on the error path and a
 * second ask within ten minutes is refused; an offered patch is downloaded, its md5 checked and unpacked, and merging
 * it, which needs the hot-patch engine, ends on the error path. (The tests share the stand-in: each start sets what it
 * offers and clears the requests received before it.)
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

    /** The start with no patch offered for this app version. */
    public static class NoPatchOffered extends StartedApplication {
        @Override
        public AppLifecycleListener createStartupDelegate() {
            if (server == null) {
                server = BackendServer.start();
            }
            server.clearRequests();
            synchronized (server.data()) {
                server.data().packages.remove("hotpatch:" + appVersion(this));
            }
            return super.createStartupDelegate();
        }
    }

    /** The start with a patch offered for this app version before it. */
    public static class PatchOffered extends StartedApplication {
        @Override
        public AppLifecycleListener createStartupDelegate() {
            if (server == null) {
                server = BackendServer.start();
            }
            server.clearRequests();
            server.data().offer("hotpatch:" + appVersion(this), "3", "classes.dex");
            return super.createStartupDelegate();
        }
    }

    static String appVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String awaitLog(String text) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg != null && item.msg.contains(text)) return item.msg;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    @Config(application = NoPatchOffered.class)
    public void theStartAsksForAPatchAndWithNoneOfferedGoesNoFurther() throws Exception {
        Context context = Application.getInstance();
        BackendServer.Received ask = StartedApplication.server.awaitRequest("getPatchAndroid2", 5000);
        assertNotNull(ask);
        assertEquals(appVersion(context), ask.param("appversion"));
        assertEquals(String.valueOf(context.getApplicationInfo().targetSdkVersion), ask.param("targetsdk"));
        // Robolectric's active network is a mobile one.
        assertEquals(ConnectivityManager.TYPE_MOBILE, ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getType());
        assertEquals("mobile", ask.param("networktype"));
        assertNotNull(awaitLog("patch error 1 null patchPackageInfo"));
        assertTrue(StartedApplication.server.requests().toString(), StartedApplication.server.requests("static/pkg/hotpatch:" + appVersion(context) + ".zip").isEmpty());

        new HotPatchManager(context).requestPatch(listener);
        assertEquals("[error 6 request patch info a moment ago, ignore]", events.toString());
    }

    @Test
    @Config(application = NoPatchOffered.class)
    public void anAskRefusedWithinTenMinutesDoesNotPutOffTheNextOne() throws Exception {
        Context context = Application.getInstance();
        assertNotNull(awaitLog("patch error 1 null patchPackageInfo"));
        // The last ask was made just under ten minutes ago.
        context.getSharedPreferences("sp_hotpatch_record", Context.MODE_PRIVATE).edit().putLong("last_request_time", System.currentTimeMillis() - 598_000L).commit();
        new HotPatchManager(context).requestPatch(listener);
        assertEquals("[error 6 request patch info a moment ago, ignore]", events.toString());
        Thread.sleep(2_100);
        StartedApplication.server.clearRequests();
        new HotPatchManager(context).requestPatch(listener);
        assertNotNull(StartedApplication.server.awaitRequest("getPatchAndroid2", 5000));
    }

    @Test
    @Config(application = PatchOffered.class)
    public void anOfferedPatchIsDownloadedCheckedAndUnpackedAtTheStartThenMergingFails() throws Exception {
        assertNotNull(awaitLog("patch error 110 MergeSoTask error:no hot-patch engine in this build"));
        assertNotNull(awaitLog("patch ready 3"));
        String id = "hotpatch:" + appVersion(Application.getInstance());
        assertEquals(1, StartedApplication.server.requests("static/pkg/" + id + ".zip").size());
        File patchDir = new File(Application.getInstance().getFilesDir(), "hotpatch/3/patch");
        assertEquals(StartedApplication.server.data().packages.get(id).md5, FileUtils.md5(new File(patchDir, "patch.p")));
        assertEquals(true, new File(patchDir, "classes.dex").isFile());
    }
}
