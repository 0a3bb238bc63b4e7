/*
 * Passes the application to the NetworkManager singleton's init.
 */
package com.tencent.renews.network.core.setup;

import android.app.Application;

import com.tencent.renews.network.info.NetworkManager;

/**
 * NetSystem 配置完成后启动网络状态管理
 */
public class NetworkInitializer {

    public static void init(Application application) {
        NetworkManager.getInstance().init(application);
    }
}
