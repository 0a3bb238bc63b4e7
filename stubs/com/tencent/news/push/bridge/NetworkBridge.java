// Stand-in for the push library's network bridge (com.tencent.news.push), which no registry serves:
// the library sends its requests (such as the third-party id registration) and loads its images through
// the provider the app hands over.
package com.tencent.news.push.bridge;

import android.graphics.Bitmap;

import com.tencent.news.push.bridge.stub.ImageLoader;
import com.tencent.news.push.bridge.stub.model.RequestInfo;

public class NetworkBridge {

    public interface NetworkProvider {
        void sendRequest(RequestInfo requestInfo, ResponseListener listener);

        <T> T fromJson(String bodyStr, Class<T> classOfT);

        Bitmap loadImage(String url, String md5, ImageLoader.ImageType imageType, ImageLoader.Callback listener);
    }

    public interface ResponseListener {
        void onResponse(String body);

        void onError(Throwable error, String msg);

        void onFinish();
    }

    private static NetworkProvider provider;

    public static void setNetworkProvider(NetworkProvider networkProvider) {
        provider = networkProvider;
    }

    public static NetworkProvider getNetworkProvider() {
        return provider;
    }
}
