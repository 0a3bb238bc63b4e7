/*
 * Carries out the push module's HTTP requests, JSON decoding and image loading on the host's
 * network and image stack. sendRequest resolves the target URL, builds a POST through
 * RequestFactory whose parser keeps the raw body text, and wires the command callbacks to the
 * bridge listener. Before executing, applyPushRegistrationParams reshapes registration requests
 * into the thirdid endpoint format. fromJson decodes with the shared Gson instance. loadImage maps
 * the bridge image type, starts an ImageLoader2 load whose controller relays ready and error
 * results to the callback, and returns any usable bitmap that the load call hands back directly.
 */
package com.tencent.dreamreader.push.bridge;

import android.graphics.Bitmap;

import com.tencent.dreamreader.debug.DebugConfig;
import com.tencent.dreamreader.modules.image.ImageLoader2;
import com.tencent.dreamreader.modules.image.ImageTaskController;
import com.tencent.news.model.pojo.ImageType;
import com.tencent.dreamreader.modules.gson.GsonProvider;
import com.tencent.dreamreader.modules.network.ApiConfig;
import com.tencent.dreamreader.modules.network.PostRequest;
import com.tencent.dreamreader.modules.network.RequestFactory;
import com.tencent.dreamreader.system.FrescoHelper;
import com.tencent.news.push.bridge.NetworkBridge;
import com.tencent.news.push.bridge.stub.ImageLoader;
import com.tencent.news.push.bridge.stub.model.RequestInfo;
import com.tencent.news.utils.DebugUtils;
import com.tencent.renews.network.base.command.RequestCallback;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.renews.network.base.command.ResponseParser;

import java.util.HashMap;
import java.util.Map;

public class PushRequestBridge implements NetworkBridge.NetworkProvider {

    @Override
    public void sendRequest(RequestInfo requestInfo, NetworkBridge.ResponseListener listener) {
        String path = requestInfo.url;
        // A full URL is used as given. Every other case, whether or not isApiPath is set, prefixes
        // ApiConfig.baseUrl; for example, a non-full "v1/x" becomes baseUrl + "v1/x".
        if (requestInfo.isFullUrl) {
            path = requestInfo.url;
        } else if (requestInfo.isApiPath) {
            path = ApiConfig.baseUrl + requestInfo.url;
        } else {
            path = ApiConfig.baseUrl + requestInfo.url;
        }
        PostRequest<Object> request = RequestFactory.post(path);
        request.addParams(requestInfo.params);
        // Returns the response text unchanged, so getData in onSuccess holds a String and the cast
        // there succeeds.
        ResponseParser<Object> parser = new ResponseParser<Object>() {
            @Override
            public Object parse(String json) throws Exception {
                return json;
            }
        };
        request.setParser(parser);
        // Every callback returns early on a null listener, so a request sent without a listener
        // still executes and its outcome is simply not reported.
        request.setCallback(new RequestCallback<Object>() {
            @Override
            public void onSuccess(RequestCommand<Object> requestCommand, RequestResult<Object> requestResult) {
                if (null == listener) {
                    return;
                }
                listener.onResponse((String) requestResult.getData());
            }

            @Override
            public void onFailure(RequestCommand<Object> requestCommand, RequestResult<Object> requestResult) {
                if (null == listener) {
                    return;
                }
                // The listener gets null as its first argument and only the result message.
                listener.onError(null, requestResult.getMessage());
            }

            @Override
            public void onFinish(RequestCommand<Object> requestCommand, RequestResult<Object> requestResult) {
                if (null == listener) {
                    return;
                }
                listener.onFinish();
            }
        });
        // Must come after addParams because it reads the params back with getParam, and before
        // execute because it replaces the URL, adds a header and sets the body.
        applyPushRegistrationParams(request);
        request.execute();
    }
    /**
     * 将推送注册请求（url 含 regmipush）转换为 thirdid 接口的地址、请求头和参数格式
     */
    private void applyPushRegistrationParams(PostRequest<Object> request) {
        // Any exception is printed and swallowed, so the request still executes with whatever
        // changes were applied up to that point.
        try {
            // Matches the marker anywhere in the full request URL, including the host part.
            if (request.getUrl().contains("regmipush")) {
                // The host is the app's server setting (ApiConfig.baseUrl). Debug builds send env
                // "test" while the test server is selected; release builds always send "online".
                if (DebugUtils.isDebug()) {
                    request.setUrlString(ApiConfig.baseUrl + "v1/push/thirdid");
                    request.addHeader("env", DebugConfig.isTestServer() ? "test" : "online");
                } else {
                    request.setUrlString(ApiConfig.baseUrl + "v1/push/thirdid");
                    request.addHeader("env", "online");
                }
                // The JSON body is built only from the fields below, and each field is copied only
                // when its source param differs from the empty string.
                Map<String, Object> params = new HashMap<String, Object>();
                String thirdid = request.getParam("token");
                String miregid = request.getParam("miregid");
                if (!"".equals(thirdid)) {
                    params.put("thirdid", thirdid);
                }
                if (!"".equals(miregid)) {
                    // miregid is written under the same key "thirdid" as token, so when both are
                    // non-empty the miregid value wins; token "a" with miregid "b" sends thirdid
                    // "b".
                    params.put("thirdid", miregid);
                }
                String pushtype = request.getParam("pushtype");
                if (!"".equals(pushtype)) {
                    // Only the exact value "register" gives "1"; any other non-empty pushtype
                    // gives "0".
                    params.put("validthirdid", pushtype.equals("register") ? "1" : "0");
                }
                String pushsystem = request.getParam("pushsystem");
                if (!"".equals(pushsystem)) {
                    String thirdtype;
                    // The first matching substring decides, in the order huawei 2, mz 3, oppo 4,
                    // vivo 5, so "huawei_mz" maps to "2". Any other value contains the empty
                    // string and gets "1", so "xiaomi" maps to "1".
                    if (pushsystem.contains("huawei")) {
                        thirdtype = "2";
                    } else if (pushsystem.contains("mz")) {
                        thirdtype = "3";
                    } else if (pushsystem.contains("oppo")) {
                        thirdtype = "4";
                    } else if (pushsystem.contains("vivo")) {
                        thirdtype = "5";
                    } else if (pushsystem.contains("")) {
                        thirdtype = "1";
                    } else {
                        return;
                    }
                    params.put("thirdtype", thirdtype);
                }
                String guid = request.getParam("deviceid");
                if (!"".equals(guid)) {
                    // The deviceid param is sent under the key "guid".
                    params.put("guid", guid);
                }
                request.setJsonBody(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public <T> T fromJson(String bodyStr, Class<T> classOfT) {
        // Uses the shared Gson instance from GsonProvider; Gson's parse exceptions reach the
        // caller uncaught.
        return GsonProvider.Companion.getGson().fromJson(bodyStr, classOfT);
    }

    @Override
    public Bitmap loadImage(final String url, final String md5, ImageLoader.ImageType imageType, final ImageLoader.Callback listener) {
        // Fresco is initialised on every call, before ImageLoader2 is used.
        FrescoHelper.initFresco();
        ImageType playImageType = null;
        // Only LARGE_IMAGE maps to the large type; every other value, including null, is loaded as
        // SMALL_IMAGE.
        if (imageType == ImageLoader.ImageType.LARGE_IMAGE) {
            playImageType = ImageType.LARGE_IMAGE;
        } else {
            playImageType = ImageType.SMALL_IMAGE;
        }
        // onImageReady reports a response and onImageError reports an error. Both pass the bitmap
        // when there is one, else null, and progress callbacks are ignored.
        ImageTaskController controller = new ImageTaskController() {
            @Override
            public void onImageReady(ImageLoader2.ImageResult imageResult) {
                if (null != listener) {
                    listener.onResponse(url, md5, imageResult != null ? imageResult.getBitmap() : null);
                }
            }

            @Override
            public void onImageError(ImageLoader2.ImageResult imageResult) {
                if (null != listener) {
                    listener.onError(url, md5, imageResult != null ? imageResult.getBitmap() : null);
                }
            }

            @Override
            public void onImageProgress(ImageLoader2.ImageResult imageResult, int width, int height) {

            }
        };
        ImageLoader2.ImageResult result = ImageLoader2.getInstance().load(url, md5, playImageType, controller, null);
        // Null is returned when load gives no result, no bitmap or a recycled bitmap, so a null
        // return means no usable bitmap came back from this call.
        if (result == null) {
            return null;
        } else {
            Bitmap bitmap = result.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            return bitmap;
        }
    }

}
