package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.news.push.utils.PropertiesSafeWrapper;
import com.tencent.qqlive.mediaplayer.config.AppContextHolder;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * Stand-in for the video SDK's entry point (TVK_SDKMgr). It keeps the settings the app hands
 * over and creates the stand-in player and view of this folder; no video engine is loaded.
 */
public class TVK_SDKMgr {

    public static boolean sIsInBlackListForHardwareDec = false;

    public static PlayerFactoryCallback playerFactoryCallback;

    public static LiveP2PBridge liveP2PBridge;

    private static boolean debugEnable;
    private static int appVersionCode;
    private static String appVersionName;
    private static Object videoSoCustomLoader;
    private static VideoJobAdapter videoJobAdapter;
    private static BossEventListener bossEventListener;
    private static OnLogListener onLogListener;
    private static String tokenAppIdWx;
    private static boolean useAirui;
    private static boolean adOn = true;
    private static int curServer;
    private static Context appContext;
    private static String sdkKey;
    private static String uin;

    private static final ProxyFactory proxyFactory = new ProxyFactory();

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setAppVersionCode(int versionCode) {
        appVersionCode = versionCode;
    }

    public static void setAppVersionName(String versionName) {
        appVersionName = versionName;
    }

    /** The loader the SDK would use for its native libraries; this stand-in loads none. */
    public static void setVideoSoCustomLoader(Object loader) {
        videoSoCustomLoader = loader;
    }

    public static void setVideoJobAdapter(VideoJobAdapter adapter) {
        videoJobAdapter = adapter;
    }

    public static void setBossReportListener(BossEventListener listener) {
        bossEventListener = listener;
    }

    public static void setOnLogListener(OnLogListener listener) {
        onLogListener = listener;
    }

    public static void setTokenAppID_WX(String appId) {
        tokenAppIdWx = appId;
    }

    public static void setIs_use_airui(boolean use) {
        useAirui = use;
    }

    public static void setAdOn(boolean on) {
        adOn = on;
    }

    public static void initSdk(Context context, String key, String userUin) {
        appContext = context == null ? null : context.getApplicationContext();
        AppContextHolder.setContext(appContext);
        sdkKey = key;
        uin = userUin;
        if (onLogListener != null) {
            onLogListener.i("TVK_SDKMgr", "initSdk uin:" + userUin);
        }
    }

    public static int getCurServer() {
        return curServer;
    }

    public static void switchServer(int server) {
        curServer = server;
    }

    public static ProxyFactory getProxyFactory() {
        return proxyFactory;
    }

    /** Creates the stand-in players and views. */
    public static class ProxyFactory {

        public TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView) {
            return new TVK_MediaPlayer(videoView);
        }

        public IVideoViewBase createVideoView_Scroll(Context context) {
            return new TVK_VideoView(context);
        }

        public IVideoViewBase createVideoView_Scroll_Vr_360(Context context) {
            return new TVK_VideoView(context);
        }
    }

    public interface VideoJobAdapter {
        void startRunnableRequestInPool(Runnable runnable, String traceId);

        void startRunnableRequestInIOPool(Runnable runnable, String traceId);

        void startRunnableRequestInHttpPool(Runnable runnable, int delayMills);
    }

    public interface BossEventListener {
        void onBossEventReport(String key, PropertiesSafeWrapper wrapper);
    }

    public interface OnLogListener {
        int v(String tag, String msg);

        int d(String tag, String msg);

        int i(String tag, String msg);

        int w(String tag, String msg);

        int e(String tag, String msg);
    }

    public interface PlayerFactoryCallback {
        void onCreatePlayer(int playerType);
    }

    public interface LiveP2PBridge {
        boolean enable();
    }
}
