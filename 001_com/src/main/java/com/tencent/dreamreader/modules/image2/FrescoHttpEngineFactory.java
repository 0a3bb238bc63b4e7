/*
 * Gives Fresco's custom fetcher a new FrescoNetworkFetcher on each call, so per-request fields
 * such as the callback and priority are not shared.
 */
package com.tencent.dreamreader.modules.image2;

import com.tencent.fresco.imagepipeline.producers.CustomizeNetworkFetcher;

public class FrescoHttpEngineFactory implements CustomizeNetworkFetcher.FrescoInterface {

    @Override
    public CustomizeNetworkFetcher.HttpEngineInterface obtainHttpInterface() {
        return createEngine();
    }

    public FrescoNetworkFetcher createEngine() {
        return new FrescoNetworkFetcher();
    }

}
