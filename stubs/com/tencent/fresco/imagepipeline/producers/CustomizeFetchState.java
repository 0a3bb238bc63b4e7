// Stands in for CustomizeFetchState of the app's modified Fresco: the fetch state handed to the
// app's HTTP engine. Stock ImageRequests carry none of the modified Fresco's download options, so
// each getter answers as a stock request fetches: no resumed range, no error-header check, no
// SharpP (stock Fresco cannot decode it), WebP allowed (stock Fresco decodes it).
package com.tencent.fresco.imagepipeline.producers;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

public class CustomizeFetchState extends FetchState {

    public CustomizeFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        super(consumer, context);
    }

    public boolean isCheckErrorHead() {
        return false;
    }

    public boolean isAllowLongBack() {
        return false;
    }

    public long getRange() {
        return 0;
    }

    public boolean isContinueLastEnable() {
        return false;
    }

    public boolean isEnableSharpP() {
        return false;
    }

    public boolean isEnableWebp() {
        return true;
    }
}
