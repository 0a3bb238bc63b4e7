/*
 * Static helpers that the video code calls to reach app-wide services. buildReportInfoJson fills a
 * VideoReportInfo with device, app and account fields and serializes it with Gson. The report
 * methods turn video identifiers into Properties and hand them to Boss, with reportPlayTime and
 * reportPlayTimeAlt opening and closing the same timed event. The remaining methods read screen,
 * theme, login, cookie, network and omgid state. The class keeps no state of its own apart from
 * two public flags.
 */
package com.tencent.dreamreader.modules.video.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.base.AppContext;
import com.tencent.common.util.TipsToast;
import com.tencent.b.a.theme.ThemeManager;
import com.tencent.dreamreader.common.Utils.DeviceInfoUtils;
import com.tencent.dreamreader.components.BaseActivity;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.components.login.module.base.UserProfile;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.modules.gson.GsonProvider;
import com.tencent.dreamreader.pojo.VideoReportInfo;
import com.tencent.dreamreader.report.boss.Boss;
import com.tencent.dreamreader.report.boss.OmgIdManager;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.push.utils.PropertiesSafeWrapper;
import com.tencent.news.utils.platform.ScreenUtils;
import com.tencent.renews.network.util.NetworkUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class VideoReportUtils {
    public static boolean isReportEnabled;
    public static boolean isAutoReportEnabled = true;

    /**
     * A null info is replaced by a fresh object, so a JSON string comes back either way. The
     * device and app fields are written over whatever the caller set.
     */
    public static String buildReportInfoJson(VideoReportInfo info) {

        if (info == null) {
            info = new VideoReportInfo();
        }
        info.IMEI = DeviceInfoUtils.getImei();
        info.omgid = getOmgid();
        info.appVersion = AppContext.getCachedVersionName();
        info.marketId = AppContext.getChannel();

        // The profile is only used when the user is logged in. With login type 0, the user id goes
        // into uin; with login type 1 (WeChat) it goes into OpenId.
        UserProfile userProfile = ((UserProfile) LoginManager.LoginBinder.getUserInfo());
        // Account types other than 0 and 1 leave both uin and OpenId as the caller set them.
        if (LoginManager.LoginBinder.isLogin()) {
            if (LoginManager.LoginBinder.getAccountType() == 0) {
                info.uin = userProfile.getUserId();
            } else if (LoginManager.LoginBinder.getAccountType() == 1) {
                info.OpenId = userProfile.getUserId();
            }
        }

        return GsonProvider.Companion.getGson().toJson(info);
    }

    /**
     * Sends one custom Boss event named by from. Custom properties are copied first, so the fixed
     * keys set afterwards win over any custom entry with the same name.
     */
    public static void reportVideoPlay(String from, HashMap<String, String> customProperties, String channelId, String cid, String specialId,
                                       String newsId, String vid, boolean live, String size) {
        Properties propertiesSafeWrapper = new PropertiesSafeWrapper();
        if (customProperties != null) {
            Iterator<Map.Entry<String, String>> ite = customProperties.entrySet().iterator();
            if (ite != null) {
                while (ite.hasNext()) {
                    Map.Entry<String, String> entry = ite.next();
                    propertiesSafeWrapper.setProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        // A null or empty channelId becomes "-", so this key is always present with a value.
        propertiesSafeWrapper.setProperty("channelId", channelId == null || "".equals(channelId) ? "-" : channelId);
        // Concatenating with "" turns a null newsId into the text "null" rather than dropping it.
        // specialID below is handled the same way.
        propertiesSafeWrapper.setProperty("newsId", newsId + "");
        propertiesSafeWrapper.setProperty("vId", vid);
        propertiesSafeWrapper.setProperty("specialID", specialId + "");
        propertiesSafeWrapper.setProperty("cId", cid);
        propertiesSafeWrapper.setProperty("isLive", live ? "1" : "0");
        // The definition key is only added when a size is given.
        if (size != null) {
            propertiesSafeWrapper.setProperty("boss_video_definition", size);
        }

        Boss.trackCustomEvent(Application.getInstance(), from, propertiesSafeWrapper);
    }

    /**
     * Starts the timed Boss event itil_play_video_time. reportPlayTimeAlt ends it with the same
     * event name and the same property set, so for one playback the two calls are made in that
     * order.
     */
    public static void reportPlayTime(String channelId, String cid, String specialId,
                                      String newsId, String vid, boolean live) {
        Properties propertiesSafeWrapper = new PropertiesSafeWrapper();
        propertiesSafeWrapper.setProperty("channelId", channelId == null || "".equals(channelId) ? "-" : channelId);
        propertiesSafeWrapper.setProperty("newsId", newsId + "");
        propertiesSafeWrapper.setProperty("vId", vid);
        propertiesSafeWrapper.setProperty("specialID", specialId + "");
        propertiesSafeWrapper.setProperty("cId", cid);
        propertiesSafeWrapper.setProperty("isLive", live ? "1" : "0");

        Boss.trackBeginKVEvent(Application.getInstance(), "itil_play_video_time", propertiesSafeWrapper);
    }

    public static void reportPlayTimeAlt(String channelId, String cid, String specialId,
                                     String newsId, String vid, boolean live) {
        Properties propertiesSafeWrapper = new PropertiesSafeWrapper();
        // TextUtils.isEmpty covers both null and "", so the channelId rule here matches the other
        // report methods.
        propertiesSafeWrapper.setProperty("channelId", (TextUtils.isEmpty(channelId)) ? "-" : channelId);
        propertiesSafeWrapper.setProperty("newsId", newsId + "");
        propertiesSafeWrapper.setProperty("vId", vid);
        propertiesSafeWrapper.setProperty("specialID", specialId + "");
        propertiesSafeWrapper.setProperty("cId", cid);
        propertiesSafeWrapper.setProperty("isLive", live ? "1" : "0");

        Boss.trackEndKVEvent(Application.getInstance(), "itil_play_video_time", propertiesSafeWrapper);
    }

    public static boolean isTestEnv() {
        return false;
    }

    public static void logVideoEvent(String msg, String params) {
    }

    /**
     * Returns the width in pixels from the application's display metrics, not the width of any
     * particular view.
     */
    public static int getScreenWidth() {
        return ScreenUtils.getDisplayMetrics(Application.getInstance()).widthPixels;
    }

    /**
     * Returns the night-theme state from ThemeManager, not a separate full-screen setting.
     */
    public static boolean isFullScreenEnabled() {
        return ThemeManager.getInstance().isNightTheme();
    }

    /**
     * Returns 0 unless the context is a BaseActivity with immersive mode on. Any other context,
     * including an application context, gets 0.
     */
    public static int getImmersiveStatusBarHeight(Context context) {
        boolean isImmerse = false;
        if (context instanceof BaseActivity) {
            BaseActivity pageHost = (BaseActivity) context;
            isImmerse = pageHost.isImmersiveEnabled();
        }
        return isImmerse ? ScreenUtils.getStatusBarHeight(context) : 0;
    }

    public static boolean isDarkMode() {
        return DebugUtils.isDarkMode();
    }

    public static boolean isPlayerEnabled() {
        return true;
    }

    public static boolean isStrictMode() {
        return DebugUtils.isDebug();
    }

    public static boolean isLiveStream() {
        return false;
    }

    /**
     * Returns "" when there is no user profile; otherwise it returns the profile's cookie string.
     */
    public static String getCookie() {
        UserProfile userProfile = ((UserProfile) LoginManager.LoginBinder.getUserInfo());
        return userProfile == null ? "" : userProfile.getCookieStr();
    }

    public static boolean isNetworkConnected() {
        return NetworkUtils2.isNetworkConnected();
    }

    public static boolean isWifiConnected() {
        return NetworkUtils2.isWifiConnected();
    }

    /**
     * Shows the given text as a toast tip through TipsToast.
     */
    public static void setTraceId(String traceId) {
        TipsToast tipsToast = TipsToast.getInstance();
        tipsToast.showTipsCompat(traceId);
    }

    public static boolean isLoggedIn() {
        return LoginManager.LoginBinder.isLogin();
    }

    public static void savePreference(String key, String value) {
        LogUploader.logVerbose(key, value);
    }

    public static void saveCache(String key, String value) {
        LogUploader.logError(key, value);
    }

    /**
     * Delegates to OmgIdManager; buildReportInfoJson reads the omgid through here.
     */
    public static String getOmgid() {
        return OmgIdManager.getInstance().getOmgId();
    }
}
