// Stands in for CustomizeNetworkFetcher of the app's modified Fresco: a stock Fresco NetworkFetcher
// that hands each fetch to the HTTP engine the app supplies (FrescoInterface.obtainHttpInterface)
// and feeds the engine's response stream back into the pipeline.
package com.tencent.fresco.imagepipeline.producers;

import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.tencent.fresco.imagepipeline.common.HttpFrescoResult;

import java.io.IOException;

public class CustomizeNetworkFetcher extends BaseNetworkFetcher<CustomizeFetchState> {

    public interface FrescoInterface {
        HttpEngineInterface obtainHttpInterface();
    }

    public interface HttpEngineInterface {
        void execute(CustomizeFetchState state, HttpResponseCallback responseCallback);

        void onPriorityChange(Priority priority);

        void onProcessStream();

        void onException(Exception ex);

        void onReadFinish();

        void onFailure(Throwable e);

        void onCancel();

        boolean isNetAvailable();
    }

    public interface HttpResponseCallback {
        void onResponse(HttpFrescoResult result);

        void onCancel();

        void onFailure(Throwable e);
    }

    private final FrescoInterface frescoInterface;

    public CustomizeNetworkFetcher(FrescoInterface frescoInterface) {
        this.frescoInterface = frescoInterface;
    }

    @Override
    public CustomizeFetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new CustomizeFetchState(consumer, context);
    }

    @Override
    public void fetch(final CustomizeFetchState fetchState, final Callback callback) {
        final HttpEngineInterface engine = frescoInterface.obtainHttpInterface();
        if (!engine.isNetAvailable()) {
            callback.onFailure(new IOException("network not available"));
            return;
        }
        final ProducerContext context = fetchState.getContext();
        context.addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                engine.onCancel();
            }

            @Override
            public void onPriorityChanged() {
                engine.onPriorityChange(context.getPriority());
            }
        });
        engine.execute(fetchState, new HttpResponseCallback() {
            @Override
            public void onResponse(HttpFrescoResult result) {
                engine.onProcessStream();
                try {
                    callback.onResponse(result.getEntityStream(), result.getTotalLength());
                } catch (IOException e) {
                    engine.onException(e);
                    callback.onFailure(e);
                } finally {
                    engine.onReadFinish();
                }
            }

            @Override
            public void onCancel() {
                callback.onCancellation();
            }

            @Override
            public void onFailure(Throwable e) {
                engine.onFailure(e);
                callback.onFailure(e);
            }
        });
    }
}
