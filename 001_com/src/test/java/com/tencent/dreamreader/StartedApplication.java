package com.tencent.dreamreader;

import com.tencent.dreamreader.backendstub.BackendServer;
import com.tencent.dreamreader.system.AppLifecycleListener;
import com.tencent.dreamreader.system.Application;
import com.tencent.dreamreader.system.DRApplicationProxy;

/**
 * The program's own start (DRApplication's proxy and everything it initialises), with the base URL
 * pointed at a backend stand-in on this machine before anything is sent.
 */
public class StartedApplication extends Application {
    public static BackendServer server;

    static {
        // What an Android (ART) device reports; the JVM's own version reads as a pre-2.1 Dalvik,
        // which would send the start through the re-initialisation screen.
        System.setProperty("java.vm.version", "2.1.0");
    }

    @Override
    public AppLifecycleListener createStartupDelegate() {
        if (server == null) {
            server = BackendServer.start();
        }
        // A debug build (as tests are): the app applies its server setting (ServerSelector) only then.
        getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        // An installed app has a native library folder (Fresco's SoLoader reads it); Robolectric leaves it unset.
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        // The app's own server setting (ServerSelector reads it at start).
        getSharedPreferences("sp_server", MODE_PRIVATE).edit().putString("READ_BASE_URL", server.baseUrl()).commit();
        // The hot-patch SDK's patch-server setting (HttpRequest2.loadServerUrls reads it when the SDK's init runs).
        getSharedPreferences("sp_hotpatch_server", MODE_PRIVATE).edit().putString("READ_BASE_URL", server.baseUrl()).commit();
        return new DRApplicationProxy(this);
    }

    /** Waits for the start's background set-up (TaskScheduler) to ready the image pipeline, as the splash does. */
    public static void awaitImagePipeline() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            try {
                com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
                return;
            } catch (NullPointerException notYet) {
                Thread.sleep(20);
            }
        }
    }
}
