package com.tencent.ads.view;

import android.content.Context;

import com.tencent.ads.js.AdJsBridge;

/**
 * Stand-in for the ad SDK's host-service contract (AdServiceHandler): what the host app offers
 * the ad pages. No host implements it in this build.
 */
public interface AdServiceHandler {

    void registerLoginStatusListener(AdJsBridge bridge);

    void unregisterLoginStatusListener(AdJsBridge bridge);

    boolean handleIntentUri(Context context, String uri);
}
