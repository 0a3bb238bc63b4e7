/*
 * Runs a RequestCommand on the calling thread and delivers its outcome to the command's callback.
 * executeWithRetry first passes the request through its request hooks via an InterceptorChain,
 * then performs the OkHttp call on a client from buildClient inside a retry loop. execute adds
 * resolveResult, which turns the body into T with the command's parser and notifies response
 * hooks, while executeSync reads no body and resolves nothing. finishRequest then hands the result
 * to dispatchResult, either directly or posted to the main thread. request.metrics.reportCode is
 * overwritten at each stage, so the last stage reached decides its final value.
 */
package com.tencent.renews.network.base.command;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.news.resource.ResourceIds;
import com.tencent.renews.network.MainThreadPoster;
import com.tencent.renews.network.NetSystem;
import com.tencent.renews.network.NetworkEnvManager;
import com.tencent.renews.network.base.interceptor.InterceptorChain;
import com.tencent.renews.network.base.interceptor.Interceptor;
import com.tencent.renews.network.base.listener.ResponseListener;
import com.tencent.renews.network.util.CollectionUtils;
import com.tencent.renews.network.util.NetLog;
import com.tencent.news.utils.lang.ThrowableUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import httpclient.HttpClientProvider;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.internal.connection.NewsIOException;
import okhttp3.internal.connection.NewsSocketConnectionException;
import okhttp3.internal.connection.NewsSocketTimeoutException;
import okhttp3.internal.connection.SelectorStateErrorException;

class RequestExecutor {

    /**
     * Blocking call that returns the RequestResult produced by the hook chain, updated in place
     * with the response, code and exception.
     */
    private static <T> RequestResult<T> executeWithRetry(RequestCommand<T> request, boolean isParseBody) {
        // A null request is rejected before any timing is recorded.
        if (request == null) {
            throw new NullPointerException("tnRequest cannot be null");
        }

        request.recordNetworkStart();
        NetLog.log(Log.VERBOSE, "TNNetworkEngine", "start priority %s request %s", request.getPriority(), request.getUrlString());

        int currentRetries = request.getRetryCount();
        List<Interceptor> list = request.getRequestHooks();
        // The chain starts at hook 0 and may fail the request before any network access; for
        // example, a hook returning ERROR_NO_CONNECT makes toErrorCode report 1001, and no call is
        // made.
        InterceptorChain<T> chain = new InterceptorChain<>(request, list, 0);
        RequestResult<T> result = chain.proceed(request);

        if (HttpCode.STATUS_OK != result.getCode()) {
            NetLog.log(Log.WARN, "TNNetworkEngine", "validation request %s failed: %s", request.getHttpUrl(),
                    result.getCode().name());
            request.metrics.reportCode = toErrorCode(result.getCode());
            return result;
        }

        // retryCount drops by one on each pass, while currentRetries is cleared at the top of each
        // pass. A further pass therefore happens only when a call succeeded and parseBody then
        // threw. Trace with getRetryCount 2: pass one sets retryCount to 1, the call succeeds,
        // currentRetries becomes 1 and parseBody throws an IOException. Pass two then runs with
        // isRetry true and retryCount 0, and if that parse also fails the loop ends holding
        // ERROR_NET_ACCESS.
        int retryCount = currentRetries;
        boolean isRetry = false;
        while (currentRetries > 0) {
            retryCount--;
            currentRetries = 0;
            final Response response;
            try {
                // A new client is built and a new call created on each pass; isRetry tells
                // createCall whether this pass repeats one that ended in an IOException.
                response = buildClient(request)
                        .newCall(request.createCall(isRetry)).execute();
                result.getBuilder().setResponse(response);
                request.metrics.reportCode = getResponseCode(response);
                // executeSync passes false, so its body is left unread and no further pass can
                // happen.
                if (!isParseBody) {
                    return result;
                }
                // only failures while reading the body are retried
                currentRetries = retryCount;
                result.parseBody();
                return result;
            } catch (final SelectorStateErrorException e) {
                result.getBuilder().setCode(HttpCode.ERROR_SELECTOR_ERROR).setException(e);
                request.metrics.reportCode = e.mReportCode;
                NetLog.log(Log.WARN, "TNNetworkEngine", "request %s with selector error %s", request.getUrlString(), e.getMessage());
                break;
            } catch (final ProtocolException e) {
                e.printStackTrace();
                result.getBuilder().setCode(HttpCode.ERROR_NET_PROTOCOL).setException(e);
                request.metrics.reportCode = 2002;
                NetLog.log(Log.WARN, "TNNetworkEngine", "request %s with unknown error %s", request.getUrlString(), e.getMessage());
                NetLog.flush();
                return result;
            } catch (final NewsSocketTimeoutException e) {
                result.getBuilder().setCode(HttpCode.ERROR_NET_TIMEOUT).setException(e);
                request.metrics.reportCode = e.mReportCode;
                request.metrics.socketAddress = e.socketAddress;
                NetLog.log(Log.WARN, "TNNetworkEngine", "request %s with socketTimeOut %s", request.getUrlString(), e.getMessage());
            } catch (final NewsSocketConnectionException e) {
                result.getBuilder().setCode(HttpCode.ERROR_SOCKET_ERROR).setException(e);
                request.metrics.reportCode = e.mReportCode;
                request.metrics.socketAddress = e.socketAddress;
                NetLog.log(Log.WARN, "TNNetworkEngine", "request %s with socketException %s", request.getUrlString(), e.getMessage());
            } catch (final NewsIOException tne) {
                result.getBuilder().setCode(HttpCode.ERROR_NET_ACCESS).setException(tne);
                request.metrics.reportCode = tne.mReportCode;
                request.metrics.errorMessage = tne.getMessage();
                NetLog.log(Log.WARN, "TNNetworkEngine", "request %s with NewsIOException %s", request.getUrlString(), tne.getMessage());
            } catch (final IOException e) {
                e.printStackTrace();
                // 如果被取消了，就不做重试
                if (request.isCanceled() || (e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException))) {
                    // The cast picks the Throwable overload of setException, so the cancelled
                    // result carries no exception.
                    result.getBuilder().setCode(HttpCode.USER_CANCELLED).setException((Throwable) null);
                    request.metrics.reportCode = 10000;
                    NetLog.log(Log.VERBOSE, "TNNetworkEngine", "request %s canceled", request.getUrlString());
                    break;
                } else {
                    // Another pass runs only if this IOException came from parseBody, after
                    // currentRetries was restored.
                    result.getBuilder().setCode(HttpCode.ERROR_NET_ACCESS).setException(e);
                    request.metrics.reportCode = 2003;
                    request.metrics.exception = e;
                    request.metrics.retried = true;
                    NetLog.log(Log.VERBOSE, "TNNetworkEngine", "exception: %s retry: %s", e, currentRetries);
                    isRetry = true;
                }
            } catch (Throwable unknown) {
                unknown.printStackTrace();
                result.getBuilder().setCode(HttpCode.ERROR_UNKNOWN_ERROR).setException(unknown);
                request.metrics.reportCode = 2005;
                request.metrics.exception = unknown;

                NetLog.log(Log.WARN, "TNNetworkEngine", "request %s with unknown error %s", request.getUrlString(), unknown.getMessage());
                NetLog.logThrowable("TNNetworkEngine", unknown);
                NetLog.flush();
                break;
            }
        }
        return result;
    }

    /**
     * Used only for failures from the request hooks; any code without its own case, such as
     * ERROR_NET_TIMEOUT, falls to 10001.
     */
    private static int toErrorCode(HttpCode code) {
        switch (code) {
            case ERROR_NO_CONNECT:
                return 1001;
            case USER_CANCELLED:
            case SYSTEM_CANCELLED:
                return 10000;
            case ERROR_UNKNOWN_HOST:
                return 1002;
            case ERROR_ILLEGAL_URL:
                return 1003;
            default:
                return 10001;
        }
    }

    /**
     * Collapses 200 and 206 into 1, the same value dispatchResult writes on success. A missing
     * response gives 2004, code -1 gives 10000, and any other status passes through, so 404 stays
     * 404.
     */
    private static int getResponseCode(Response response) {
        if (response == null) {
            return 2004;
        } else if (response.code() == -1) {
            return 10000;
        } else if (response.code() == 200 || response.code() == 206) {
            return 1;
        }
        return response.code();
    }

    /**
     * Configures a fresh builder from the provider for each attempt with the request's network
     * interceptors, proxy, DNS, timeouts and retry flag.
     */
    private static <T> OkHttpClient buildClient(RequestCommand<T> request) throws IOException {
        OkHttpClient.Builder builder = HttpClientProvider.getInstance().newBuilder();
        if (!request.getInterceptors().isEmpty()) {
            for (okhttp3.Interceptor interceptor : request.getInterceptors()) {
                builder.addNetworkInterceptor(interceptor);
            }
        }
        if (request.getProxy() != null) {
            builder.proxy(request.getProxy());
        }
        if (request.getDns() != null) {
            builder.dns(request.getDns());
        }

        // Timeouts are in milliseconds and replace the builder's values only when positive; 0 or a
        // negative value keeps whatever the provider set.
        if (request.getConnectTimeout() > 0) {
            builder.connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (request.getWriteTimeout() > 0) {
            builder.writeTimeout(request.getWriteTimeout(), TimeUnit.MILLISECONDS);
        }
        if (request.getReadTimeout() > 0) {
            builder.readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS);
        }

        // This is OkHttp's own retry on connection failure, separate from the loop in
        // executeWithRetry.
        builder.retryOnConnectionFailure(request.isRetryEnabled());

        OkHttpClient client = builder.build();

        return client;
    }

    /**
     * Records the response, then either marks a request with no callback as cancelled, with report
     * code 10000, or dispatches the result.
     */
    private static <T> void finishRequest(
            final RequestCommand<T> request, final RequestResult<T> result) {
        request.recordResponse(result);
        if (request.getCallback() == null) {
            NetLog.log(Log.VERBOSE, "Request", "request %s has no callback", request.getHttpUrl());
            request.metrics.reportCode = 10000;
            request.markCanceled();
            return;
        }
        // When isNoCache is false the callback runs on the calling thread; when it is true the
        // callback is posted to the main thread through MainThreadPoster.
        if (!request.isNoCache()) {
            dispatchResult(request, result);
        } else {
            MainThreadPoster.postToMain(new Runnable() {

                @Override
                public void run() {
                    dispatchResult(request, result);
                }
            });
        }
    }

    /**
     * Routes STATUS_OK to onSuccess, both cancellation codes to onFinish, and every other code to
     * onFailure after logging the message and exception.
     */
    private static <T> void dispatchResult(RequestCommand<T> request, RequestResult<T> result) {
        final RequestCallback<T> callback = request.getCallback();
        if (callback != null) {
            try {
                switch (result.getCode()) {
                    case STATUS_OK:
                        callback.onSuccess(request, result);
                        // Set only after onSuccess returns, so a throwing callback leaves report
                        // code 3001 from the catch instead.
                        request.metrics.reportCode = 1;
                        break;
                    case SYSTEM_CANCELLED:
                    case USER_CANCELLED:
                        callback.onFinish(request, result);
                        request.metrics.reportCode = 10000;
                        break;
                    case ERROR_RESOLVE_ERROR:
                    case ERROR_NOT_FOUND:
                    case ERROR_NET_ACCESS:
                    case ERROR_NET_PROTOCOL:
                    case ERROR_NET_TIMEOUT:
                    case ERROR_NO_CONNECT:
                    case ERROR_NO_REGISTER:
                    case ERROR_RESPONSE_ERROR:
                    case ERROR_SERVICE_ACCESS:
                    case ERROR_UNKNOWN_ERROR:
                    case ERROR_UNKNOWN_HOST:
                    case ERROR_ILLEGAL_URL:
                    default:
                            NetworkEnvManager.getEnv().logFormat("TNNetworkEngine","msg:%s, err:%s",result.getMessage(),result.getException());
                            callback.onFailure(request, result);
                        break;
                }
            } catch (final Exception e1) {
                // In debug builds a callback exception is also shown as a toast, then rethrown
                // wrapped in RuntimeException on the main thread 1000 ms later, outside this try.
                if (NetworkEnvManager.getEnv().isDebug()) {
                    NetworkEnvManager.getEnv().logFormat("TNNetworkEngine", "网络回调时发生异常，url: %s \nstack:%s",
                            request.getUrlString(), ThrowableUtils.getStackTrace(e1));
                    NetworkEnvManager.getEnv().showToast("debug警告：网络回调时发生异常！\n请查看log：TNNetworkEngine");
                    MainThreadPoster.postToMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            throw new RuntimeException(e1);
                        }
                    }, 1000);
                }
                e1.printStackTrace();
                NetLog.log(Log.ERROR, "Request", "%s in dispatch", e1);
                NetLog.logThrowable("TNNetworkEngine", e1);
                request.recordException(e1);
                request.metrics.reportCode = 3001;
            } finally {
                NetLog.log(Log.VERBOSE, "Request", "request %s finish dispatch",
                        request.getHttpUrl());
                // markCanceled runs in finally, so the request is marked whether the callback
                // returned normally or threw.
                request.markCanceled();
            }
        } else {
            NetLog.log(Log.VERBOSE, "Request", "request %s finish dispatch",
                    request.getHttpUrl());
            request.markCanceled();
        }
    }

    /**
     * Called only from execute. A cancelled request is forced to USER_CANCELLED even if the call
     * succeeded, and any result that is not OK leaves the body unparsed.
     */
    private static <T> void resolveResult(RequestCommand<T> request, RequestResult<T> result) {
        if (request.isCanceled()) {
            result.getBuilder().setCode(HttpCode.USER_CANCELLED);
            request.metrics.reportCode = 10000;
        }
        if (result.getCode() != HttpCode.STATUS_OK) {
            return;
        }
        try {
            // recordRequestStart and recordRequestEnd bracket parsing, and the end is recorded in
            // finally so failed parses are timed too.
            request.recordRequestStart();
            final ResponseParser<T> resolver = request.getErrorHandler();
            // With no parser, the result stays STATUS_OK and no data is set.
            if (resolver != null) {
                final T t;
                final NetSystem.CommandCallback resendListener = NetSystem.getCommandCallback();
                // The cache key is computed only in debug builds with a registered
                // CommandCallback, and an empty key is ignored.
                if (NetworkEnvManager.getEnv().isDebug() && resendListener != null) {
                    String cacheKey = resendListener.getCommandKey(request.getBuilder());
                    if (!TextUtils.isEmpty(cacheKey)) {
                        result.getBuilder().setCacheKey(cacheKey);
                    }
                }
                t = resolver.parse(result.getBody());
                // Response hooks see the parsed value before the null check, so they may receive
                // null; an exception from a hook is caught below like a parse failure.
                notifyInterceptors(request, t);

                if (t != null) {
                    result.getBuilder().setData(t);
                } else {
                    result.getBuilder().setCode(HttpCode.ERROR_RESOLVE_ERROR).setMessage("resolve null")
                            .setLegacyMessage(NetSystem.getContext().getString(ResourceIds.StringIds.network_http_data_fail));
                    request.metrics.reportCode = 3002;
                    NetLog.log(Log.ERROR, "Request", "result is null");
                    // An empty body turns 3002 into 3003, separating empty responses from bodies
                    // that parsed to null.
                    if (TextUtils.isEmpty(result.getBody())) {
                        request.metrics.reportCode = 3003;
                    }
                }
            }
        } catch (final Exception e) {
            // Parser and hook exceptions become ERROR_RESOLVE_ERROR with the same 3002 report
            // code, and the exception is kept on the result.
            NetLog.log(Log.WARN, "Request", "resolve fail source %s exception %s",
                    result.getBody(), e);
            NetLog.logThrowable("TNNetworkEngine", e);
            result.getBuilder()
                    .setCode(HttpCode.ERROR_RESOLVE_ERROR)
                    .setMessage("resolve with exception " + e)
                    .setLegacyMessage(NetSystem.getContext().getString(ResourceIds.StringIds.network_http_data_fail))
                    .setException(e);
            request.metrics.reportCode = 3002;
        } finally {
            request.recordRequestEnd();
        }
    }

    /**
     * Calls each response hook in list order. Nothing happens for a null request or when
     * CollectionUtils finds the list empty, and a throwing hook stops the hooks after it.
     */
    private static <T> void notifyInterceptors(
            RequestCommand<T> request, T result) {
        if (request != null) {
            List<ResponseListener> list = request.getResponseHooks();
            if (!CollectionUtils.isCollectionEmpty(list)) {
                for (ResponseListener interceptor : list) {
                    interceptor.onResponse(request, result);
                }
            }
        }
    }

    /**
     * Full pipeline: network call with body read, parse into T, then callback dispatch; the
     * returned result is the same object passed to the callback.
     */
    static <T> RequestResult<T> execute(RequestCommand<T> request) {
        final RequestResult<T> result = executeWithRetry(request, true);
        resolveResult(request, result);
        finishRequest(request, result);
        return result;
    }

    /**
     * Skips body reading and resolveResult, so a successful result carries the response but no
     * parsed data.
     */
    static <T> RequestResult<T> executeSync(RequestCommand<T> request) {
        final RequestResult<T> result = executeWithRetry(request, false);
        finishRequest(request, result);
        return result;
    }
}
