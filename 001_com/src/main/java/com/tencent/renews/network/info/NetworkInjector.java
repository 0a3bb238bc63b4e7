/*
 * A hook that NetworkManager.refresh runs on each new builder before building it.
 */
package com.tencent.renews.network.info;

/**
 * 每次刷新网络信息时向 NetworkInfo2.Builder 写入附加内容
 */
public interface NetworkInjector {
    void inject(NetworkInfo2.Builder builder);
}
