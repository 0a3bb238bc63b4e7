/*
 * Answers the push bridge's questions about the device, the network and the app build by passing
 * each query to a host utility and returning its result unchanged. Network type and availability
 * come from NetworkUtils2, identifiers and root status from DeviceInfoUtils and OmgIdManager, and
 * version and channel data from DebugUtils and AppContext. Three host-policy flags are fixed to
 * false. No state is kept here, so each call reflects whatever the utilities report at that
 * moment.
 */
package com.tencent.dreamreader.push.bridge;

import com.tencent.base.AppContext;
import com.tencent.dreamreader.SharePreference.PushPrefs;
import com.tencent.dreamreader.common.Utils.DeviceInfoUtils;
import com.tencent.dreamreader.report.boss.OmgIdManager;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.push.bridge.DeviceBridge;
import com.tencent.news.utils.DebugUtils;
import com.tencent.renews.network.util.NetworkUtils2;
import com.tencent.renews.network.util.NetworkProxy;

public class PushDeviceInfo implements DeviceBridge.DeviceInfoProvider {
    @Override
    public boolean isPushDisabledByHost() {
        return false;
    }

    @Override
    public boolean isBadgeEnabled() {
        return false;
    }

    @Override
    public boolean isThirdPartyPushOnly() {
        return false;
    }

    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtils2.isNetworkAvailable();
    }

    @Override
    public boolean isWifi() {
        return NetworkUtils2.isWifi();
    }

    @Override
    public void refreshNetworkStatus() {
        NetworkUtils2.refreshNetworkStatus();
    }

    @Override
    public boolean isPushEnabled() {
        // Reflects the push switch value held in PushPrefs at the time of the call.
        return PushPrefs.isPushSwitchOn();
    }

    @Override
    public String getOmgId() {
        return OmgIdManager.getInstance().getOmgId();
    }

    @Override
    public String getDeviceId() {
        // Returns the same value as getImei, since both call DeviceInfoUtils.getImei.
        return DeviceInfoUtils.getImei();
    }

    @Override
    public boolean is3G() {
        return NetworkUtils2.is3G();
    }

    @Override
    public boolean is2G() {
        return NetworkUtils2.is2G();
    }

    @Override
    public boolean isRooted() {
        return DeviceInfoUtils.isRooted();
    }

    @Override
    public String getImei() {
        return DeviceInfoUtils.getImei();
    }

    @Override
    public boolean is4G() {
        return NetworkUtils2.is4G();
    }

    @Override
    public boolean isProxyActive() {
        // The proxy check needs a Context, which comes from getInstance().
        return NetworkProxy.getProxy(Application.getInstance()) != null;
    }

    @Override
    public int getVersionCode() {
        return DebugUtils.getVersionCode();
    }

    @Override
    public boolean isDebug() {
        return DebugUtils.isDebug();
    }

    @Override
    public String getAppVersion() {
        return AppContext.getVersionName();
    }

    @Override
    public String getAppChannel() {
        return AppContext.getChannel();
    }


}
