package com.tencent.dreamreader.modules.image2;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.fresco.imagepipeline.producers.CustomizeNetworkFetcher;

public class FrescoHttpEngineFactory implements Fresco.FrescoInterface {

    @Override
    public CustomizeNetworkFetcher.HttpEngineInterface obtainHttpInterface() {
        return createEngine();
    }

    public FrescoNetworkFetcher createEngine() {
        return new FrescoNetworkFetcher();
    }

}
