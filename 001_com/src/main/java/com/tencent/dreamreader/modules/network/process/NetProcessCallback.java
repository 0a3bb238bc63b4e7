package com.tencent.dreamreader.modules.network.process;

/**
 * Told how a BaseNetProcess's request goes: sent, loaded from cache or from the network, or failed.
 */
public interface NetProcessCallback {
    void onPushRequest(BaseNetProcess process);

    void onCacheLoaded(BaseNetProcess process, boolean isExpired, Object data);

    void onNetLoaded(BaseNetProcess process, Object data);

    void onError(BaseNetProcess process, boolean isNetError);
}
