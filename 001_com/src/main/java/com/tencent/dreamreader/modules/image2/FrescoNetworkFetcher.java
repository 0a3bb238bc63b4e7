/*
 * Downloads images for Fresco through the RequestCommand stack. execute stores the callback and
 * fetch state, then starts an asynchronous GET whose URL may be rewritten using the host lists
 * from FrescoHelper's config. Each result is mapped to Fresco's response, cancel or failure
 * callback. If Fresco changes the priority before any result has arrived, the running request is
 * detached, cancelled and started again at the new level.
 */
package com.tencent.dreamreader.modules.image2;

import com.tencent.dreamreader.common.Utils.DeviceInfoUtils;
import com.tencent.dreamreader.modules.network.NetworkConfig;
import com.tencent.dreamreader.system.FrescoHelper;
import com.tencent.fresco.imagepipeline.common.HttpFrescoResult;
import com.facebook.imagepipeline.common.Priority;
import com.tencent.fresco.imagepipeline.producers.CustomizeFetchState;
import com.tencent.fresco.imagepipeline.producers.CustomizeNetworkFetcher;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.lang.CollectionUtil;
import com.tencent.renews.network.base.command.HttpCode;
import com.tencent.renews.network.base.command.RequestCallback;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.renews.network.util.NetworkUtils2;
import com.tencent.news.utils.format.Md5Utils;

import java.net.URLEncoder;

import okhttp3.HttpUrl;

public class FrescoNetworkFetcher implements CustomizeNetworkFetcher.HttpEngineInterface {

    /**
     * Set by each request callback before it dispatches. Once it is true, onPriorityChange no
     * longer restarts the request.
     */
    private volatile boolean responded = false; // 为避免中途切换 优先级 导致重复的数据返回
    private CustomizeNetworkFetcher.HttpResponseCallback responseCallback;
    private RequestCommand httpRequest;
    private CustomizeFetchState fetchState;
    /**
     * -1 means no override: startRequest then uses 14 for prefetches and 16 otherwise.
     * onPriorityChange replaces it with 14 or 16.
     */
    private int priorityOverride = -1;
    private boolean checkErrorHead;

    private static boolean netAvailable;
    private static volatile boolean netChecked;

    /**
     * Computes NetworkConfig.isSharppFootPrint() once per process using double-checked locking.
     * Because netChecked is volatile, a thread that sees it as true also sees the netAvailable
     * written before it.
     */
    public static boolean isNetAvailableCached() {
        if (!netChecked) {
            synchronized (FrescoNetworkFetcher.class) {
                if (!netChecked) {
                    netAvailable = NetworkConfig.isSharppFootPrint();
                    netChecked = true;
                }
            }
        }
        return netAvailable;
    }

    @Override
    public void execute(CustomizeFetchState state, CustomizeNetworkFetcher.HttpResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
        this.checkErrorHead = state.isCheckErrorHead();
        this.fetchState = state;
        startRequest(state);
    }

    private void startRequest(CustomizeFetchState state) {
        try {
            // Builds a new command on every call, so a priority restart reuses the same state with
            // a fresh command. An unparsable URI makes buildUrl throw, and the catch reports that
            // to Fresco as a failure.
            httpRequest = new RequestCommand.GetRequestBuilder<>(buildUrl(state).toString(), state.isAllowLongBack())
                    .setBackground(true)
                    .setStartTime(state.getRange())
                    .setPriority(priorityOverride >= 0 ? priorityOverride : (state.getContext().isPrefetch() ? 14 : 16))
                    .setSkipCache(state.isContinueLastEnable())
                    .setDelayed(true)
                    .setSynchronous(false)
                    .setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess(RequestCommand request, RequestResult result) {
                            if (checkErrorHead) {// 某些服务器返回了错误的信息,当404处理
                                String errNo = Md5Utils.nullToEmpty(result.getHeader("X-ErrNo"));
                                // A header value starting with '-' changes the code to not-found,
                                // so dispatchResult reports a failure instead of handing over a
                                // stream.
                                if (errNo.startsWith("-")) {
                                    result.getBuilder().setCode(HttpCode.ERROR_NOT_FOUND);
                                }
                            }
                            responded = true;
                            dispatchResult(result);
                        }

                        @Override
                        public void onFinish(RequestCommand request, RequestResult result) {
                            responded = true;
                            dispatchResult(result);
                        }

                        @Override
                        public void onFailure(RequestCommand request, RequestResult result) {
                            responded = true;
                            dispatchResult(result);
                        }
                    }).newCommand();
            httpRequest.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            responseCallback.onFailure(ex);
        }
    }

    private void dispatchResult(RequestResult result) {
        // Without a callback stored by execute, the result is dropped.
        if (responseCallback == null) {
            return;
        }
        switch (result.getCode()) {
            case STATUS_OK:
                HttpFrescoResult fresult = new HttpFrescoResult(result.getStream(),
                        (int) result.getContentLength());
                responseCallback.onResponse(fresult);
                break;
            // Both kinds of cancellation map to onCancel. Every other code, including a rewritten
            // not-found, becomes a failure carrying the result's message.
            case USER_CANCELLED:
            case SYSTEM_CANCELLED:
                responseCallback.onCancel();
                break;
            default:
                responseCallback.onFailure(new Exception(result.getMessage()));
                break;
        }

    }

    /**
     * Adds at most one format parameter, where tp=sharp wins over tp=webp, then adds __img_log=1
     * and the URL-encoded device id for tracked hosts.
     */
    private HttpUrl buildUrl(CustomizeFetchState fetchState) {
        HttpUrl request = HttpUrl.parse(fetchState.getUri().toString());
        if (request == null) {
            throw new IllegalArgumentException("fresco url error " + fetchState.getUri());
        }
        ImageHostConfig helperConfig = FrescoHelper.getConfig();
        if (helperConfig == null) {
            return request;
        }
        // is sharpP List
        boolean isSharpPList = CollectionUtil.contains(helperConfig.getSharpPHosts(), request.host());
        if (DebugUtils.isDebug()) {
            // In debug builds, a forced flag enables sharp for any host.
            isSharpPList = NetworkConfig.isForceEnableSharpp() || isSharpPList;
        }

        HttpUrl.Builder dstRequest = null;
        // Example: a host in both lists, with both formats enabled, gets only tp=sharp because the
        // else-if skips webp.
        if (fetchState.isEnableSharpP() && isSharpPList) {
            dstRequest = request.newBuilder().setQueryParameter("tp", "sharp");
        } else if (fetchState.isEnableWebp() && CollectionUtil.contains(helperConfig.getWebpHosts(), request.host())) {
            dstRequest = request.newBuilder().setQueryParameter("tp", "webp");
        }
        // image tracking 处理
        if (CollectionUtil.contains(helperConfig.getImageTrackingHosts(), request.host())) {
            if (dstRequest == null) {
                dstRequest = request.newBuilder();
            }
            // If encoding throws, __img_log is already set but devid is not, and the fetch goes
            // ahead.
            try {
                dstRequest.setQueryParameter("__img_log", "1").setQueryParameter("devid", URLEncoder.encode(DeviceInfoUtils.getImei(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (dstRequest != null) {
            request = dstRequest.build();
        }

        return request;
    }


    @Override
    public void onPriorityChange(Priority priority) {
        int priorityN2 = priorityCode(priority);
        // Restarts only when the mapped level differs and no result has arrived yet. Clearing the
        // callback stops the cancelled request from delivering anything to Fresco.
        if (httpRequest != null
                && httpRequest.getPriority() != priorityN2
                && !responded) {
            httpRequest.getBuilder().setCallback(null);//avoid double callback
            httpRequest.cancel();
            priorityOverride = priorityN2;
            startRequest(fetchState);
        }
    }

    private int priorityCode(Priority priority) {
        if (priority != null) {
            // only the third priority level maps to 16, all others to 14
            if (priority.ordinal() != 2) {
                return 14;
            }
            return 16;
        } else {
            return 14;
        }
    }

    /**
     * This engine ignores stream, exception, read-finish and failure notifications.
     */
    @Override
    public void onProcessStream() {

    }

    @Override
    public void onException(Exception ex) {

    }

    @Override
    public void onReadFinish() {

    }

    @Override
    public void onFailure(Throwable e) {

    }

    @Override
    public void onCancel() {
        // Both steps check for null because httpRequest and responseCallback stay null until
        // execute runs.
        if (httpRequest != null) {
            httpRequest.cancel();
        }
        if (responseCallback != null) {
            responseCallback.onCancel();
        }
    }

    @Override
    public boolean isNetAvailable() {
        // Checked fresh on each call, unlike the cached value returned by isNetAvailableCached.
        return NetworkUtils2.isAvailable();
    }
}
