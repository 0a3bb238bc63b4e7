/*
 * Collects everything one HTTP request needs (URL and query parameters, headers, a body object,
 * priority, retry, cache, timeout, proxy and listener settings) through chained setters, and hands
 * itself to a RequestCommand, which reads these fields directly. Query parameters live in
 * urlParams, seeded from the URL's own query string. They are merged back into url by buildUrl
 * when the command creates the okhttp Request. Subclasses supply the method name, the command type
 * and the final Request shape. build() queues a new command, while execute() runs one on the
 * calling thread.
 */
package com.tencent.renews.network.base.command;

import android.text.TextUtils;

import com.tencent.renews.network.base.body.CacheConfig;
import com.tencent.renews.network.base.body.ResponseInterceptor;
import com.tencent.renews.network.base.interceptor.Interceptor;
import com.tencent.renews.network.base.listener.ResponseListener;
import com.tencent.renews.network.util.DirectIpPolicy;

import java.lang.ref.SoftReference;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Get和Post请求的构建器基类
 */
public abstract class RequestBuilder<R> implements Tagged {

    protected CacheConfig cacheConfig;
    /**
     * Default filter for addUrlParams: it accepts a name only when that name is not yet a URL
     * parameter or a header. A rejected name is what leads into the host-IP branch of putUrlParam.
     */
    ParamFilter paramFilter = new ParamFilter() {
        @Override
        public boolean accept(String name, String value) {
            return !urlParams.containsKey(name) && !headers.containsKey(name);
        }
    };

    /**
     * Latest command made by newCommand; each newCommand call replaces it.
     */
    protected RequestCommand<R> command;
    protected boolean isSynchronous;
    protected boolean delayed;
    protected ResponseParser<R> errorHandler;

    protected RequestCallback<R> callback;

    /**
     * -1 means unset; RequestCommand replaces it with a host priority, or with 15, when the
     * command is created.
     */
    protected int priority = -1;
    protected int retryCount = 2;
    protected boolean retryEnabled = true;
    protected boolean background;
    protected boolean forceCache = false;

    protected Object body;
    protected Object tag;
    /**
     * Set by RequestCommand.cancel and read through isCanceled, also by a queued task that has not
     * run yet.
     */
    protected boolean canceled;

    protected Proxy proxy;
    /**
     * Insertion-ordered, so headers reach the request in the order they were put; putting a name
     * again replaces its value.
     */
    protected Map<String, String> headers = new LinkedHashMap<String, String>();
    /**
     * Merged into url by buildUrl; paramFilter also checks it to reject names already present.
     */
    private Map<String, String> urlParams = new LinkedHashMap<String, String>();

    protected String urlString;
    protected HttpUrl url;

    /**
     * -1 means not set; RequestCommand passes these on through its getters.
     */
    protected long connectTimeout = -1;
    protected long writeTimeout = -1;
    protected long readTimeout = -1;

    protected okhttp3.a.b dns;
    protected boolean direct;

    protected String method;

    protected boolean noCache = false;

    /**
     * Held softly, so the listener gets no start or finish events once it has been garbage
     * collected.
     */
    protected SoftReference<CommandListener> listenerRef;
    protected boolean skipCache;

    protected List<okhttp3.Interceptor> interceptors = new ArrayList<okhttp3.Interceptor>();
    protected List<Interceptor> requestHooks = new ArrayList<Interceptor>();
    protected List<ResponseListener> responseHooks = new ArrayList<ResponseListener>();

    protected ResponseInterceptor responseInterceptor;

    private final Attributed.AttributeMap extras = new Attributed.AttributeMap();
    protected long startTime;

    public abstract RequestCommand<R> newCommand();

    public abstract String getMethod();

    public abstract Request buildRequest(Request.Builder requestBuilder);

    public RequestBuilder(String url) {
        // getMethod is a subclass override called during construction, so it has to return a
        // constant and must not rely on subclass fields, which are not initialized yet.
        this.setMethod(getMethod());
        setUrlString(url);
    }

    public RequestBuilder(String url, boolean direct) {
        this(url);
        this.direct = direct;
    }

    /**
     * Replaces url only. urlString and urlParams are kept, so buildUrl applies parameters parsed
     * from an earlier URL to this one.
     */
    public RequestBuilder<R> setUrl(HttpUrl httpUrl) {
        if (httpUrl == null) {
            throw new IllegalArgumentException("TNRequestBuilder httpUrl cannot be null");
        }
        this.url = httpUrl;
        return this;
    }

    /**
     * Throws on a null, empty or unparsable string. Existing urlParams are not cleared, so a second
     * call adds to them.
     */
    public RequestBuilder<R> setUrlString(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            throw new IllegalArgumentException("TNRequestBuilder url String cannot be null");
        }
        this.urlString = urlString;
        this.url = HttpUrl.parse(urlString);
        if (this.url == null) {
            throw new IllegalArgumentException("TNRequestBugetilder httpUrl cannot be null");
        }
        parseUrlParams(url);
        return this;
    }

    HttpUrl buildUrl() {
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            //如果原始URL包含的参数，使用替换操作
            builder.setQueryParameter(entry.getKey(), entry.getValue());
        }
        url = builder.build();
        return url;
    }

    private void parseUrlParams(HttpUrl httpUrl) {
        int count = httpUrl.querySize();
        for (int i = 0; i < count; i++) {
            String name = httpUrl.queryParameterName(i);
            String value = httpUrl.queryParameterValue(i);
            // Nameless query pieces are skipped. A repeated name keeps only its last value because
            // the map holds one value per name: ?a=1&a=2 ends up as a=2.
            if (!TextUtils.isEmpty(name)) {
                addUrlParam(name, value);
            }
        }
    }

    public RequestBuilder<R> setMethod(String method) {
        this.method = method;
        return this;
    }

    public RequestBuilder<R> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Stores an object that RequestCommand.createCall attaches to the Request inside a
     * TaggedValue. The POST builders do not send it as the request body.
     */
    public RequestBuilder<R> setBody(Object tag) {
        this.body = tag;
        return this;
    }

    public Object getExtra(String key, Object defaultVal) {
        return extras.getAttribute(key, defaultVal);
    }

    public RequestBuilder<R> putExtra(String key, Object value) {
        extras.putAttribute(key, value);
        return this;
    }

    public RequestBuilder<R> setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public RequestBuilder<R> setSkipCache(boolean skipCache) {
        this.skipCache = skipCache;
        return this;
    }

    public RequestBuilder<R> setBackground(boolean background) {
        this.background = background;
        return this;
    }

    public RequestBuilder<R> setNoCache(boolean b) {
        this.noCache = b;
        return this;
    }

    public RequestBuilder<R> putHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public RequestBuilder<R> addHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    /**
     * @param key 获取标头的键
     * @return 标头值
     */
    public String getHeader(String key) {
        return headers.get(key);
    }


    public interface ParamFilter {
        boolean accept(String key, String value);
    }

    public RequestBuilder<R> putUrlParam(String key, String value,
                                         ParamFilter filter,
                                         boolean switchToIpIfAllowed) {
        // The entry is stored when there is no filter, when the filter accepts it, or when
        // switchToIpIfAllowed is true. With that flag set, a rejected name still overwrites the
        // existing value.
        if (filter == null || filter.accept(key, value) || switchToIpIfAllowed) {
            // 如果触发了切ip策略，则记录对应的host
            if (filter != null && !filter.accept(key, value) && switchToIpIfAllowed) {
                // Reached only for a name the filter rejects while the flag is set. Example: after
                // URL ?a=1, addUrlParams({a=2}) calls saveHostIp with the current url and key a,
                // then stores a=2.
                DirectIpPolicy.saveHostIp(url, key);
            }
            urlParams.put(key, value);
        }
        return this;
    }

    public RequestBuilder<R> putUrlParamFiltered(String key, String value,
                                                 ParamFilter filter) {
        // Unlike putUrlParam, a rejected entry is dropped and nothing is recorded.
        if (filter == null || filter.accept(key, value)) {
            urlParams.put(key, value);
        }
        return this;
    }

    public RequestBuilder<R> addUrlParam(String key, String value) {
        return putUrlParamFiltered(key, value, null);
    }

    @Override
    public String getTag() {
        // The Tagged identity is the URL string, not the object set through setTag.
        return urlString;
    }

    public String getUrlParam(String key) {
        return urlParams.get(key);
    }

    public RequestBuilder<R> addUrlParams(Map<String, String> params) {
        // Always passes the flag, so every entry is stored. The filter only decides which names
        // also go to DirectIpPolicy; subclasses can swap the filter through getFilter.
        return putUrlParams(params, getFilter(), true);
    }

    public String getUrl() {
        // Shows urlParams only as of the last buildUrl call.
        return url.toString();
    }

    protected ParamFilter getFilter() {
        return paramFilter;
    }

    public RequestBuilder<R> putUrlParams(Map<String, String> params) {
        return putUrlParams(params, null);
    }

    public RequestBuilder<R> putUrlParams(Map<String, String> params, ParamFilter filter) {
        return putUrlParams(params, filter, false);
    }

    public RequestBuilder<R> putUrlParams(Map<String, String> params,
                                          ParamFilter filter,
                                          boolean switchToIpIfAllowed) {
        if (params == null || params.size() == 0) {
            return this;
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry == null) {
                continue;
            }
            putUrlParam(entry.getKey(), entry.getValue(), filter, switchToIpIfAllowed);
        }
        return this;
    }

    public RequestBuilder<R> setDelayed(boolean delayed) {
        this.delayed = delayed;
        return this;
    }

    public RequestBuilder<R> setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public RequestBuilder<R> setCallback(RequestCallback<R> callback) {
        this.callback = callback;
        return this;
    }

    public RequestBuilder<R> setErrorHandler(ResponseParser<R> errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }

    public RequestBuilder<R> setSynchronous(boolean sync) {
        this.isSynchronous = sync;
        return this;
    }

    public RequestBuilder<R> addInterceptor(okhttp3.Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public RequestBuilder<R> setProxy(Proxy proxy) {
        this.proxy = proxy;
        return this;
    }

    public RequestBuilder<R> setDns(okhttp3.a.b dns) {
        this.dns = dns;
        return this;
    }

    public RequestBuilder<R> setDirect(boolean direct) {
        this.direct = direct;
        return this;
    }

    public RequestCommand<R> build() {
        // Creates a fresh command and queues it; the returned command can be used to cancel.
        RequestCommand<R> command = newCommand();
        command.start();
        return command;
    }

    public void execute() {
        // Blocks on the calling thread until the command finishes; the RequestResult it returns is
        // dropped here.
        RequestCommand<R> command = newCommand();
        command.execute();
    }

    @Override
    public String toString() {
        return "TNRequestBuilder：url=" + urlString + ", urlParam=" + urlParams;
    }
}
