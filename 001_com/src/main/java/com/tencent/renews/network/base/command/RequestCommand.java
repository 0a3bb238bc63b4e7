/*
 * Turns a RequestBuilder into one executable request. On construction it resolves the priority and
 * assembles interceptor and hook lists from the builder and from NetSystem's global registries.
 * createCall then builds the okhttp Request, with tags that carry the priority, the body object,
 * the metrics and the sync mode. start() queues the work on MainThreadPoster and execute() runs it
 * on the caller's thread; both hand the command to RequestExecutor, which reads settings back
 * through the getters here. Most settings stay in the builder. cancel flips the builder's flag and
 * stops the okhttp call, the queued task or the thread. The record methods fill RequestMetrics,
 * which recordResponse reports.
 */
package com.tencent.renews.network.base.command;

import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import com.tencent.news.model.pojo.TaggedValue;
import com.tencent.renews.network.MainThreadPoster;
import com.tencent.renews.network.NetSystem;
import com.tencent.renews.network.NetworkEnvManager;
import com.tencent.renews.network.base.body.RequestBodyWrapper;
import com.tencent.renews.network.base.body.ResponseBodyWrapper;
import com.tencent.renews.network.base.body.ResponseInterceptor;
import com.tencent.renews.network.base.interceptor.Interceptor;
import com.tencent.renews.network.base.listener.ResponseListener;
import com.tencent.renews.network.metrics.RequestMetrics;
import com.tencent.renews.network.util.CollectionUtils;
import com.tencent.renews.network.util.NetLog;
import com.tencent.renews.network.util.StringUtils;

import com.google.gson.Gson;

import httpclient.HttpClientProvider;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.HttpUrl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCommand<R> implements CommandPayload {
    private RequestBuilder<R> builder;
    /**
     * Request from the latest createCall; cancel uses it to find the running okhttp call by
     * identity.
     */
    private Request call;
    /**
     * Set only by start(); cancel uses it before falling back to thread.
     */
    private Future future;
    /**
     * Non-null only while execute() runs on a caller's thread, so cancel can interrupt that
     * thread.
     */
    private Thread thread;
    RequestMetrics metrics;
    private List<okhttp3.Interceptor> interceptors = new ArrayList<okhttp3.Interceptor>();
    private List<Interceptor> requestHooks = new ArrayList<Interceptor>();
    private List<ResponseListener> responseHooks = new ArrayList<ResponseListener>();
    /**
     * Set by markCanceled; together with builder.canceled, it turns later cancel calls into
     * no-ops.
     */
    private boolean canceled;

    /**
     * initFromBuilder runs before metrics is created because it may fill in builder.priority, the
     * value RequestMetrics receives.
     */
    protected RequestCommand(RequestBuilder<R> builder) {
        initFromBuilder(builder);
        this.builder = builder;
        this.metrics = new RequestMetrics(this, builder.priority);
    }

    private void initFromBuilder(RequestBuilder<R> builder) {
        // With a host resolver registered, the priority comes from the full URL; otherwise it is
        // 15. The value is written into the builder, so getPriority and later commands from the
        // same builder see it.
        if (builder.priority == -1) {
            NetSystem.HostResolver hostResolver = NetSystem.getHostResolver();
            if (hostResolver != null) {
                builder.priority = hostResolver.getHostPriority(builder.url.toString());
            } else {
                builder.priority = 15;
            }
        }
        //把响应拦截添加到okhttp的初始化拦截器里
        if (builder.responseInterceptor != null) {
            final ResponseInterceptor responseInterceptor = builder.responseInterceptor;
            // This is added to this command's own list; the builder's interceptors are inserted
            // ahead of it below.
            interceptors.add(new okhttp3.Interceptor() {
                @Override
                public Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    Response newRequest = response.newBuilder()
                            .body(new ResponseBodyWrapper(response.body(), responseInterceptor))
                            .build();
                    return newRequest;
                }
            });
        }
        //requestHooks是命令级的拦截或者是解析层对业务层的拦截
        requestHooks.addAll(builder.requestHooks);
        //全局级的请求拦截
        requestHooks.addAll(NetSystem.getRequestInterceptors());
        //应用层拦截
        interceptors.addAll(0, builder.interceptors);
        //命令级ResponseListener
        responseHooks.addAll(builder.responseHooks);
        //全局ResponseListener
        responseHooks.addAll(NetSystem.getResponseInterceptors());
    }

    public RequestBuilder<R> getBuilder() {
        return builder;
    }

    /**
     * 创建Get请求
     */
    public static <T> GetRequestBuilder<T> create(String url) {
        return new GetRequestBuilder<T>(url);
    }

    public Proxy getProxy() {
        return getBuilder().proxy;
    }

    public okhttp3.a.b getDns() {
        return getBuilder().dns;
    }

    public String getUrlString() {
        // Built from builder.url, so it includes urlParams only after createCall has merged them.
        return builder.url.url().toString();
    }

    public HttpUrl getHttpUrl() {
        return builder.url;
    }

    public long getConnectTimeout() {
        return builder.connectTimeout;
    }

    public long getWriteTimeout() {
        return builder.writeTimeout;
    }

    public long getReadTimeout() {
        return builder.readTimeout;
    }

    private void applyHeaders(Request.Builder requestBuilder) {
        // Entries with a null name or value are skipped; the others are added in the map's
        // insertion order.
        if (builder.headers != null && builder.headers.size() > 0) {
            for (Map.Entry<String, String> entry : builder.headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 解析层和应用层拦截器
     */
    public List<okhttp3.Interceptor> getInterceptors() {
        return interceptors;
    }

    public List<Interceptor> getRequestHooks() {
        return requestHooks;
    }

    public List<ResponseListener> getResponseHooks() {
        return responseHooks;
    }

    /**
     * 创建OkHttpClient的Request请求
     *
     * @param synchronous 是否是同步请求
     */
    public Request createCall(boolean synchronous) {
        getMetrics().url = getHttpUrl();
        // Typed tags let later stages look values up by class: the priority under Integer, the
        // builder body and delayed flag in a TaggedValue, the metrics, and the sync flag under
        // Boolean.
        Request.Builder requestBuilder = new Request.Builder()
                .url(builder.buildUrl())
                .tag(Integer.class, builder.priority)
                .tag(new TaggedValue(builder.body, isDelayed()))
                .tag(RequestMetrics.class, metrics)
                .tag(Boolean.class, synchronous);

        applyHeaders(requestBuilder);
        // The subclass sets the method and body. The Request is kept in call so that cancel can
        // match it among running okhttp calls.
        call = builder.buildRequest(requestBuilder);
        return call;
    }

    public boolean isCanceled() {
        // Reads the builder's flag, so a cancel also applies to any other command built from the
        // same builder.
        return builder.canceled;
    }

    public boolean isSkipCache() {
        return builder.skipCache;
    }

    public long getStartTime() {
        return builder.startTime;
    }

    public boolean isRetryEnabled() {
        return builder.retryEnabled;
    }

    public boolean isBackground() {
        return builder.background;
    }

    public int getRetryCount() {
        return builder.retryCount;
    }

    public boolean isDelayed() {
        return builder.delayed;
    }

    public CommandListener getListener() {
        if (builder.listenerRef != null) {
            return builder.listenerRef.get();
        }
        return null;
    }

    public Object getTag() {
        return builder.tag;
    }

    public int getPriority() {
        return builder.priority;
    }

    public RequestCallback<R> getCallback() {
        return builder.callback;
    }

    public ResponseParser<R> getErrorHandler() {
        return builder.errorHandler;
    }

    public boolean isNoCache() {
        return builder.noCache;
    }

    public boolean isOfflineAllowed() {
        return builder.direct;
    }

    public void start() {
        //以方便请求列表调试
        if (NetworkEnvManager.getEnv().isDebug()) {
            NetSystem.CommandCallback commandCallback = NetSystem.getCommandCallback();
            if (commandCallback != null) {
                commandCallback.dispatch(getBuilder());
            }
        }

        // The task is queued at the command's priority and checks the cancel flag first, so a
        // command canceled while waiting never runs. notifyStart fires right after queueing,
        // possibly before the task runs.
        future = MainThreadPoster.submitTask(new Runnable() {
            @Override
            public void run() {
                if (isCanceled()) {
                    return;
                }
                // Synchronous mode or a set error handler selects RequestExecutor.execute;
                // otherwise executeSync is used. execute() below makes the same choice.
                if (builder.isSynchronous || builder.errorHandler != null) {
                    RequestExecutor.execute(RequestCommand.this);
                } else {
                    RequestExecutor.executeSync(RequestCommand.this);
                }
            }
        }, getPriority());
        notifyStart();
    }

    /**
     * 同步执行请求
     */
    public RequestResult<R> execute() {
        try {
            notifyStart();
            // Recorded so cancel can interrupt this thread; the finally block clears it whether
            // the run returns or throws.
            thread = Thread.currentThread();
            if (builder.isSynchronous || builder.errorHandler != null) {
                return RequestExecutor.execute(this);
            } else {
                return RequestExecutor.executeSync(this);
            }
        } finally {
            thread = null;
        }
    }

    public void cancel() {
        // A second cancel, or one after markCanceled, does nothing.
        if (builder.canceled || canceled) {
            return;
        }
        builder.canceled = true;
        // Runs only after createCall has produced a Request; a running okhttp call is canceled
        // only if its request is that exact object.
        for (okhttp3.Call running : call == null ? new ArrayList<okhttp3.Call>() : HttpClientProvider.getInstance().dispatcher().runningCalls()) {
            if (running.request() == call) running.cancel();
        }
        // A task queued by start() is canceled with interruption. Without a future, a thread
        // inside execute() is interrupted instead.
        if (future != null) {
            future.cancel(true);
        } else if (thread != null) {
            try {
                thread.interrupt();
            } finally {
                thread = null;
            }
        }
        NetLog.log(Log.DEBUG, "TNRequest Cancel", getUrlString());
    }

    /**
     * 日志
     *
     * @return RequestMetrics
     */
    public RequestMetrics getMetrics() {
        return metrics;
    }

    void recordRequestStart() {
        metrics.requestStart = SystemClock.elapsedRealtime();
    }

    void recordRequestEnd() {
        metrics.requestEnd = SystemClock.elapsedRealtime();
        // Relies on recordRequestStart having run first; the duration is in elapsedRealtime
        // milliseconds.
        metrics.requestDuration = metrics.requestEnd - metrics.requestStart;
    }

    void recordResponse(RequestResult<R> requestResult) {
        // Copies the code, exception and body text from the result before report; the body is
        // whatever the ResultBuilder holds at this point.
        metrics.code = requestResult.getCode();
        metrics.exception = requestResult.getException();
        metrics.body = requestResult.getBody();
        metrics.report();
    }

    void recordException(Exception exception) {
        metrics.exception = exception;
    }

    void markCanceled() {
        // Marks this command only; notifyEnd then tells the listener, if it is still referenced.
        canceled = true;
        RequestMetrics.markCanceled(metrics);
        notifyEnd();
    }

    void recordNetworkStart() {
        metrics.networkStart = SystemClock.elapsedRealtime();
    }

    void notifyStart() {
        CommandListener listener = getListener();
        if (listener != null) {
            listener.onStart(this);
        }
    }

    void notifyEnd() {
        CommandListener listener = getListener();
        if (listener != null) {
            listener.onFinish(this);
        }
    }

    /**
     * Get请求
     */
    public static class GetRequestBuilder<T> extends RequestBuilder<T> {

        public GetRequestBuilder(String url) {
            super(url);
        }

        public GetRequestBuilder(String url, boolean direct) {
            super(url, direct);
        }

        @Override
        public RequestCommand<T> newCommand() {
            // Each call creates a new command bound to this builder and keeps it as the latest.
            // Priority and hook lists are fixed at that moment.
            command = new RequestCommand<T>(this);
            return command;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Request buildRequest(Request.Builder requestBuilder) {
            return requestBuilder.get().build();
        }
    }

    /**
     * Post请求
     */
    public static class PostRequestBuilder<T> extends RequestBuilder<T> {

        /**
         * Body set by setBody or setBodyData, or else the form built on the first buildRequest;
         * once set, it is reused.
         */
        protected RequestBody postBody;
        /**
         * Form fields for buildBody and for the multipart form part; bodyParamFilter and getUrl
         * also read it.
         */
        protected Map<String, String> bodyParams = new LinkedHashMap<String, String>();

        public PostRequestBuilder(String url) {
            super(url);
        }

        @Override
        public String getMethod() {
            return "POST";
        }

        @Override
        public String getUrl() {
            HttpUrl.Builder builder = url.newBuilder();
            if (!CollectionUtils.isMapEmpty(bodyParams)) {
                for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return builder.toString();
        }

        @Override
        public RequestCommand<T> newCommand() {
            command = new RequestCommand<T>(this);
            return command;
        }

        @Override
        protected ParamFilter getFilter() {
            // The POST filter also rejects names already among bodyParams, so addUrlParams sends
            // those names into the host-IP branch as well.
            return bodyParamFilter;
        }

        @Override
        public Request buildRequest(Request.Builder requestBuilder) {
            // A body given through setBody takes precedence over bodyParams. A built form is
            // cached in postBody.
            if (postBody == null) {
                // Because the form is cached, bodyParams changed after the first buildRequest are
                // not sent.
                postBody = buildBody();
            }
            RequestBody body = postBody;
            // Whenever a cache config is set, a new wrapper is created on each call around the
            // cached body.
            if (cacheConfig != null) {
                body = new RequestBodyWrapper(postBody, cacheConfig);
            }
            return requestBuilder.post(body).build();
        }

        protected RequestBody buildBody() {
            FormBody.Builder formBuilder = new FormBody.Builder();
            Map<String, String> params = bodyParams;

            // A null map yields an empty form body.
            if (params == null || params.entrySet() == null) {
                return formBuilder.build();
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null entries, names and values are skipped instead of failing the form build.
                if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            return formBuilder.build();
        }

        public PostRequestBuilder<T> setBody(RequestBody body) {
            this.postBody = body;
            return this;
        }

        /**
         * A RequestBody is sent as it is; any other object (a map, a model) is sent as its JSON.
         */
        public PostRequestBuilder<T> setBodyData(Object data) {
            if (data instanceof RequestBody) {
                return setBody((RequestBody) data);
            }
            // A new Gson with default settings serializes the data; null data becomes the JSON
            // text null.
            return setBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(data)));
        }

        /**
         * Accepts a name only if it is neither a URL parameter, a header nor a body field.
         */
        ParamFilter bodyParamFilter = new ParamFilter() {
            @Override
            public boolean accept(String name, String value) {
                return paramFilter.accept(name, value) && !bodyParams.containsKey(name);
            }
        };
    }

    /**
     * Multipart请求
     */
    public static class MultipartPostBuilder<T> extends PostRequestBuilder<T> {

        /**
         * Each list pairs a form field name with a file; the file's own name is sent as the part's
         * filename.
         */
        protected List<Pair<String, File>> fileParts = new ArrayList<Pair<String, File>>();
        protected List<Pair<String, File>> imageParts = new ArrayList<Pair<String, File>>();
        protected List<Pair<String, File>> audioParts = new ArrayList<Pair<String, File>>();
        protected List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();

        public MultipartPostBuilder(String url) {
            super(url);
        }

        public MultipartPostBuilder<T> addFile(String name, File file) {
            fileParts.add(Pair.create(name, file));
            return this;
        }

        public MultipartPostBuilder<T> addImage(String name, File file) {
            imageParts.add(Pair.create(name, file));
            return this;
        }

        public MultipartPostBuilder<T> addAudio(String name, File file) {
            audioParts.add(Pair.create(name, file));
            return this;
        }

        @Override
        public Request buildRequest(Request.Builder requestBuilder) {
            // A null or empty boundary prefix from the environment becomes "". postBody from setBody
            // is not used by this builder.
            String prefix = NetworkEnvManager.getEnv().getUploadBoundary();
            if (StringUtils.isEmpty(prefix)) {
                prefix = "";
            }
            // Parts are written in this order: all bodyParams as one url-encoded part, then files
            // as octet-stream, audio as audio/amr, images as image/jpeg, then the prebuilt parts.
            // okhttp refuses to build a multipart body with no parts, so at least one field, file
            // or part is required.
            MultipartBody.Builder multiBuilder = new MultipartBody.Builder(prefix).setType(MultipartBody.FORM);
            if (!bodyParams.isEmpty()) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> param : bodyParams.entrySet()) {
                    formBuilder.add(param.getKey(), param.getValue());
                }
                // The whole form goes in as a single part without its own headers, not as one
                // form-data part per field.
                multiBuilder.addPart(formBuilder.build());
            }
            for (Pair<String, File> filePart : fileParts) {
                // A RequestBody created from a File reads the file when the body is written, so
                // the file must still exist then.
                multiBuilder.addFormDataPart(filePart.first, filePart.second.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), filePart.second));
            }
            for (Pair<String, File> audioPart : audioParts) {
                multiBuilder.addFormDataPart(audioPart.first, audioPart.second.getName(), RequestBody.create(MediaType.parse("audio/amr"), audioPart.second));
            }
            for (Pair<String, File> imagePart : imageParts) {
                multiBuilder.addFormDataPart(imagePart.first, imagePart.second.getName(), RequestBody.create(MediaType.parse("image/jpeg"), imagePart.second));
            }
            for (MultipartBody.Part multiPart : parts) {
                multiBuilder.addPart(multiPart);
            }
            RequestBody body = multiBuilder.build();
            if (cacheConfig != null) {
                body = new RequestBodyWrapper(body, cacheConfig);
            }
            return requestBuilder.post(body).build();
        }
    }
}
