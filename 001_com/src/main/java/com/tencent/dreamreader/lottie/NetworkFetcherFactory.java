/*
 * Creates a new NetworkFetcher on each call, so fetchers never share a callback.
 */
package com.tencent.dreamreader.lottie;

public class NetworkFetcherFactory implements com.airbnb.lottie.ext.e.b {

    @Override
    public com.airbnb.lottie.ext.network.b.a_2 ʻ() {
        return new NetworkFetcher();
    }
}
