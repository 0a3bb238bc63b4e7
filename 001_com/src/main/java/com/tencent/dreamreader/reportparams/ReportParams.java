/*
 * Builds string maps of app, device, network and login fields for reporting. getBaseParams
 * collects the identifiers, and getExtendedParams copies that map and adds device, screen, network
 * and session fields. Each call builds a new HashMap, so callers may change the result freely. The
 * login values for openid, qq and wx_openid all come from the same LoginSession user info.
 */
package com.tencent.dreamreader.reportparams;

import com.tencent.base.AppContext;
import com.tencent.dreamreader.SharePreference.CommonPrefs;
import com.tencent.dreamreader.SharePreference.SystemPrefs;
import com.tencent.dreamreader.common.Utils.DeviceInfoUtils;
import com.tencent.dreamreader.common.Utils.JalmeRexUtils;
import com.tencent.dreamreader.common.Utils.LaunchSource;
import com.tencent.dreamreader.components.login.module.LoginSession;
import com.tencent.dreamreader.components.login.module.base.BaseUserInfo;
import com.tencent.dreamreader.report.beacon.BeaconManager;
import com.tencent.dreamreader.report.boss.OmgIdManager;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.platform.DeviceInfo;
import com.tencent.news.utils.platform.DeviceUtils;
import com.tencent.news.utils.platform.RomInfo;
import com.tencent.news.utils.platform.PlatformUtils;
import com.tencent.news.utils.platform.ScreenUtils;
import com.tencent.renews.network.status.NetworkStatus;

import java.util.HashMap;
import java.util.Map;

public class ReportParams {

    public static Map<String, String> getBaseParams() {
        Map<String, String> params = new HashMap<>();
        // For example, app name X and cached version 1.2.0 give X_android_1.2.0.
        params.put("appver", PlatformUtils.getAppName() + "_android_" + AppContext.getCachedVersionName());
        params.put("devid", DeviceInfoUtils.getImei());
        params.put("uid", SystemPrefs.getGlobalUuid());
        // In debug builds with the debugOmgId flag stored as true, OmgIdManager.omgIdValue
        // replaces the value from getOmgId; otherwise getOmgId is used.
        params.put("omgid", (DebugUtils.isDebug() && CommonPrefs.getBoolean("debugOmgId", false)) ? OmgIdManager.omgIdValue : OmgIdManager.getInstance().getOmgId());
        params.put("omgbizid", OmgIdManager.getInstance().getOmgBizId());
        params.put("qimei", BeaconManager.getInstance().getQimei());
        return params;
    }

    public static Map<String, String> getExtendedParams() {
        Map<String, String> params = new HashMap<>();
        // Starts from the base map, so the base keys are included. A later put with the same key
        // would replace a base value.
        params.putAll(getBaseParams());

        params.put("mid", OmgIdManager.getInstance().getMid());
        params.put("store", AppContext.getChannel());
        params.put("origin_imei", DeviceInfoUtils.getOriginImei());
        params.put("mac", com.tencent.httpproxy.utils.DeviceInfo.getMacAddress(Application.getInstance()));
        params.put("apptype", "android");
        params.put("orig_store", AppContext.getDefaultChannel());

        params.put("hw", DeviceUtils.getBrand() + "_" + DeviceInfo.getModel());
        params.put("sceneid", AppContext.getBuildMeta());
        params.put("screen_width", ScreenUtils.getScreenWidth() + ""); // 宽
        params.put("screen_height", ScreenUtils.getScreenHeight() + ""); // 高
        // getRealSize is called once for each dimension; index 0 is read as the width and index 1
        // as the height.
        params.put("real_device_width", ScreenUtils.getRealSize(Application.getInstance())[0] + "");
        params.put("real_device_height", ScreenUtils.getRealSize(Application.getInstance())[1] + "");
        params.put("dpi", ScreenUtils.getDpi() + ""); // dpi

        int pluginStartCount = Application.getInstance().getPluginStartCount();
        // When the count is 0 or less, the patchver key is left out of the map entirely rather
        // than sent as 0.
        if (pluginStartCount > 0) {
            params.put("patchver", String.valueOf(pluginStartCount));
        }

        params.put("rom_type", RomInfo.getRomInfo());
        params.put("imsi", DeviceInfoUtils.getImsi());
        // Anything for which isWifi returns false is reported as gsm.
        params.put("qqnetwork", NetworkStatus.isWifi() ? "wifi" : "gsm");
        params.put("net_type", NetworkStatus.getNetworkTypeString());

        BaseUserInfo userInfo = LoginSession.instance.getUserInfo();
        // openid is the user info id regardless of login type, or "" when no user info exists.
        String openId = userInfo != null ? userInfo.getId() : "";

        params.put("user_id", LoginSession.instance.getUserId());
        params.put("user_sign", LoginSession.instance.getUserSign());
        params.put("openid", openId);
        params.put("qq", getQqOpenId());
        params.put("wx_openid", getWxOpenId());
        params.put("iskingcard", JalmeRexUtils.getInstance().isJalmeRexAvailable() ? "1" : "0");
        params.put("activefrom", LaunchSource.LaunchSourceCompanion.getSource());

        return params;
    }


    /**
     * Returns the id only for login type 1 with user info present, and "" otherwise.
     */
    private static String getWxOpenId() {
        // login type 1 is WeChat
        if (LoginSession.instance.getLoginType() == 1) {
            return LoginSession.instance.getUserInfo() == null ? "" : LoginSession.instance.getUserInfo().getId();
        }

        return "";
    }

    /**
     * Returns the id only for login type 0 with user info present, and "" otherwise.
     */
    private static String getQqOpenId(){
        // login type 0 is QQ
        if (LoginSession.instance.getLoginType() == 0 && LoginSession.instance.getUserInfo() != null) {
            return LoginSession.instance.getUserInfo().getId();
        }

        return "";
    }
}
