/*
 * Runs one request that a subclass describes. startRequest takes the request from
 * getRequestMethod, reports it through onPushRequest, and then posts its url through ProcessRunner
 * with no params and the isCacheable flag. The raw body goes through parseResponse into
 * onNetLoaded, and failures and cancels go to onError. createRequest gives subclasses a request on
 * ApiConfig.baseUrl plus getUrl.
 */
package com.tencent.dreamreader.modules.network.process;

import com.tencent.dreamreader.modules.network.ApiConfig;
import com.tencent.renews.network.base.command.HttpCode;
import com.tencent.renews.network.http.request.HttpRequest;

/**
 * A request to the url the subclass names, whose response it parses; the callback hears when it
 * is sent, what the network gave, or the failure.
 */
public abstract class BaseNetProcess {

    private final NetProcessCallback callback;

    public BaseNetProcess(NetProcessCallback callback) {
        this.callback = callback;
    }

    public abstract String getUrl();

    public abstract HttpRequest getRequestMethod();

    public abstract Object parseResponse(String result);

    public boolean isCacheable() {
        return true;
    }

    public HttpRequest createRequest() {
        return new HttpRequest(ApiConfig.baseUrl + getUrl());
    }

    public void startRequest() {
        HttpRequest request = getRequestMethod();
        callback.onPushRequest(this);
        ProcessRunner.post(request.getUrl(), null, isCacheable(), new ProcessRunner.Listener() {
            @Override
            public void onLoaded(String body) {
                // A null body skips parseResponse and reports null data.
                callback.onNetLoaded(BaseNetProcess.this, body == null ? null : parseResponse(body));
            }

            @Override
            public void onFailed(HttpCode code, String message) {
                // The flag is false for resolve and service-access errors and true for every other
                // failure code; a cancel also reports false.
                callback.onError(BaseNetProcess.this, code != HttpCode.ERROR_RESOLVE_ERROR && code != HttpCode.ERROR_SERVICE_ACCESS);
            }

            @Override
            public void onCancelled() {
                callback.onError(BaseNetProcess.this, false);
            }
        });
    }
}
