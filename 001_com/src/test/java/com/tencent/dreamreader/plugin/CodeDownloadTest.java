package com.tencent.dreamreader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.Backend;
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper;
import com.tencent.dreamreader.modules.filedownload.DownloadManager2;
import com.tencent.dreamreader.modules.ffmpeg.FFmpegSoManager;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.platform.PlatformUtils;
import com.tencent.tndownload.FileUtil;
import com.tencent.tndownload.PathUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Code fetched at run time: a plug-in (its download config from v1/publish/config/get) and a native
 * library set (its config in the remote config), each downloaded from the backend and checked by its md5.
 * Neither can run here: the plug-in host installs nothing and the libraries do not load, so each ends
 * on the code's own failure path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class CodeDownloadTest {

    static final String SPEECH = "com.tencent.dreamreader.speechRecognition";

    @Test
    public void theSpeechPluginIsDownloadedCheckedAndItsInstallFails() throws Exception {
        // The start asks for the plug-in once (SubRootPresenter); its answer (none offered yet) comes first.
        assertNotNull(StartedApplication.server.awaitRequest("v1/publish/config/get", 5000));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The free space a device reports (Robolectric reports none).
        ShadowStatFs.registerStats(new File(Application.getInstance().getFilesDir(), "tndownload"), 1000, 1000, 1000);
        StartedApplication.server.clearRequests();
        StartedApplication.server.data().offer(SPEECH, "1", "speech.apk");
        Backend.Package offered = StartedApplication.server.data().packages.get(SPEECH);
        List<String> outcome = new ArrayList<>();
        // As SpeechRecognizerHelper.loadSpeechRecogPlugin asks for it.
        PluginLoader.loadPlugin(SPEECH, new PluginLoader.PluginLoadCallback() {
            @Override
            public void onSuccess() {
                outcome.add("success");
            }

            @Override
            public void onFail(String msg) {
                outcome.add(msg);
            }
        });
        for (int i = 0; i < 500 && outcome.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("[INSTALL_FAIL]", outcome.toString());
        assertNotNull(StartedApplication.server.awaitRequest("v1/publish/config/get", 5000));
        assertNotNull(StartedApplication.server.awaitRequest("static/pkg/" + SPEECH + ".zip", 5000));
        assertEquals(offered.md5, FileUtil.getMd5(PathUtil.getResPath(Application.getInstance(), SPEECH, "1")));
    }

    @Test
    public void theFfmpegLibrariesAreDownloadedUnpackedAndTheirLoadFails() throws Exception {
        // The free space a device reports (Robolectric reports none).
        ShadowStatFs.registerStats(PlatformUtils.getSdcardPath(), 1000, 1000, 1000);
        StartedApplication.server.data().offer("ffmpeg_so", "0.0.1", "libffmpeg-core.so", "libffmpeg-invoke.so", "libaudiokit.so");
        // The start's remote config request, asked again now that the backend offers the libraries.
        RemoteConfigHelper.Companion.getInstance().loadConfig();
        assertNotNull(StartedApplication.server.awaitRequest("static/pkg/ffmpeg_so.zip", 5000));
        FFmpegSoManager manager = FFmpegSoManager.getInstance();
        for (int i = 0; i < 500 && !manager.loadFailed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(manager.isInstalled());
        assertTrue(manager.loadFailed);
        assertFalse(manager.loaded);
    }

    @Test
    public void aTaskHoldingItsTitlesLockKeepsItWhenTheStringThatMadeItIsGone() {
        // As DownloadTask.run takes it: each task of the same download builds its own title string.
        DownloadManager2.getInstance().getCache(new String("ffmpeg_so.zip"));
        Object held = DownloadManager2.getInstance().getCache(new String("ffmpeg_so.zip"));
        WeakReference<Object> collected = new WeakReference<>(new Object());
        for (int i = 0; i < 50 && collected.get() != null; i++) {
            System.gc();
        }
        assertSame(held, DownloadManager2.getInstance().getCache(new String("ffmpeg_so.zip")));
    }
}
