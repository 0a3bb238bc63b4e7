/*
 * Singleton holding the app-wide network setup: the Application, an executor provider, request and
 * response hooks, and callbacks. getInstance creates it once. init then copies the settings from a
 * NetSystemBuilder, rebuilds the shared OkHttpClient in HttpClientHolder with the builder's
 * interceptors and timeouts, and finally calls NetworkInitializer.init. The static getters read
 * the singleton directly, so getInstance must have run before any of them is used.
 */
package com.tencent.renews.network;

import android.app.Application;
import android.content.Context;

import com.tencent.renews.network.base.interceptor.Interceptor;
import com.tencent.renews.network.base.listener.ResponseListener;
import com.tencent.renews.network.base.command.Tagged;
import com.tencent.renews.network.core.HttpClientHolder;
import com.tencent.renews.network.core.setup.NetworkInitializer;
import com.tencent.renews.network.info.NetworkInjector;
import com.tencent.renews.network.util.CollectionUtils;
import com.tencent.renews.network.util.NetLog;
import com.tencent.renews.network.util.SwitchConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.ac;
import okhttp3.OkHttpClient;

public class NetSystem {

    public static boolean debug = false;
    /**
     * 单例
     */
    private volatile static NetSystem instance;

    //application 上下文
    private Application application;

    //请求拦截器链
    private List<Interceptor> requestInterceptors = new ArrayList<Interceptor>();

    // 响应结果回调listener链
    private List<ResponseListener> responseInterceptors = new ArrayList<ResponseListener>();

    /**
     * Replaced by the builder's list in init, so it refers to that same list object rather than a
     * copy.
     */
    private List<NetworkInjector> netInterceptors = new ArrayList<NetworkInjector>();

    private NetConfig config;
    /**
     * 刷新listener
     */
    private RefreshListener refreshListener;
    private CommandCallback commandCallback;
    private HostResolver hostResolver;
    /**
     * Set only in the constructor, unlike the other fields, which init fills.
     */
    private ExecutorProvider executorProvider;

    /**
     * 网络配置
     */
    public interface NetConfig{

    }
    /**
     * 网络请求指令callback
     */
    public interface CommandCallback{

        /**
         * 分发请求
         * @param dispatchCommand 待分发请求
         */
        void dispatch(Tagged dispatchCommand);
        /**
         * 获取指令对应的key
         * @param command 指令
         * @return key
         */
        String getCommandKey(Tagged command);
    }

    /**
     * 刷新listener
     */
    public interface RefreshListener{
        void onRefresh();
    }

    public interface HostResolver {
        /**
         * 获取域名的优先级
         * @param host
         */
        int getHostPriority(String host);
    }

    /**
     * MainThreadPoster asks this for a new executor on every submitted task, passing the requested
     * parallelism.
     */
    public interface ExecutorProvider {
        ExecutorService newExecutor(int parallel);
    }
    /**
     * A null application or provider throws RuntimeException before any field is set, so a
     * constructed instance always holds both.
     */
    private NetSystem(Application application, ExecutorProvider executorProvider){

        if(application == null){
            throw new RuntimeException("NetSystem init Failed: application == null");
        }
        if(executorProvider == null){
            throw new RuntimeException("NetSystem init Failed: application == null");
        }
        this.application = application;
        this.executorProvider = executorProvider;
    }

    /**
     * Double-checked locking on the volatile field: only the first call builds the instance. Later
     * calls return it and ignore their arguments, so a second call with another Application still
     * gets the instance built around the first one.
     */
    public static NetSystem getInstance(Application application, ExecutorProvider executorProvider){
        if(instance == null){
            synchronized (NetSystem.class){
                if(instance == null){
                    instance = new NetSystem(application, executorProvider);
                }
            }
        }
        return instance;

    }

    /**
     * 构建网络请求系统
     * @param builder builder
     */
    public void init(NetSystemBuilder builder){
        // Each init call replaces all of these fields, setting a field to null when the builder
        // never set that callback. The lists are taken by reference, so later adds through the
        // same builder show up here.
        this.requestInterceptors = builder.requestInterceptorList;
        this.responseInterceptors = builder.responseInterceptorList;
        this.config = builder.config;
        this.commandCallback = builder.commandCallback;
        this.refreshListener = builder.refreshListener;
        // 应用内拦截器
        this.netInterceptors = builder.netInterceptorList;
        this.hostResolver = builder.hostResolver;
        // Starts from the current shared client, which keeps its existing interceptors, so calling
        // init twice adds the builder's interceptors a second time.
        OkHttpClient.Builder clientBuilder = HttpClientHolder.getClient().newBuilder();
        if(builder.appInterceptors != null)   addInterceptors(clientBuilder, builder.appInterceptors);
        // 网络拦截器
        if (builder.networkInterceptorList != null) addNetworkInterceptors(clientBuilder, builder.networkInterceptorList);
        // 设置info：stock OkHttp has no connection-factory hook, so extraInfo is not installed
        clientBuilder.connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.writeTimeout, TimeUnit.MILLISECONDS);
        // Publishes the rebuilt client with timeouts in milliseconds, by default 30 s connect, 30
        // s read and 15 s write. The builder setters clamp these values, but the fields are public
        // and can be assigned without that range check.
        HttpClientHolder.setClient(clientBuilder.build());

        // Last step, run after the new client is in place, using the Application passed to
        // getInstance.
        NetworkInitializer.init(application);
    }

    /**
     * Collects settings for init. Most values take effect only when init reads them, but setLogTag
     * and setNetworkEnv act immediately.
     */
    public static final class NetSystemBuilder{
        //拦截器

        // 请求拦截器列表
        private final List<Interceptor> requestInterceptorList = new ArrayList<Interceptor>();
        // 响应结果回调listener列表
        private final List<ResponseListener> responseInterceptorList = new ArrayList<ResponseListener>();
        // 应用内拦截器
        private List<NetworkInjector> netInterceptorList = new ArrayList<NetworkInjector>();


        /***********okhttp interceptor***************/
        private List<okhttp3.Interceptor> appInterceptors;
        // 网络拦截器
        private final List<okhttp3.Interceptor> networkInterceptorList = new ArrayList<okhttp3.Interceptor>();
        // 网络相关信息
        private ac extraInfo;

        private HostResolver hostResolver;
        private CommandCallback commandCallback;
        private RefreshListener refreshListener;

        //配置
        private NetConfig config;

        //超时设置，默认30 秒 连接超时、读取超时，写入超时 15 秒
        public long connectTimeout = 30000;
        public long readTimeout = 30000;
        public long writeTimeout = 15000;

        public NetSystemBuilder addRequestInterceptors(List<Interceptor> interceptors){
            CollectionUtils.addAllIfNotEmpty(requestInterceptorList, interceptors);
            return this;
        }

        public NetSystemBuilder addResponseInterceptors(List<ResponseListener> interceptors){
            CollectionUtils.addAllIfNotEmpty(responseInterceptorList, interceptors);
            return this;
        }

        public NetSystemBuilder setCommandCallback(CommandCallback callback){
            this.commandCallback = callback;
            return this;
        }

        public NetSystemBuilder setRefreshListener(RefreshListener refreshListener){
            this.refreshListener = refreshListener;
            return this;
        }

        /****************renews okhttp**********************/

        /**
         * 应用内拦截器
         */
        public NetSystemBuilder setNetInterceptors(List<NetworkInjector> interceptors) {
            // Stores the caller's list itself rather than appending to it. init hands that same
            // reference to NetSystem, so passing null here makes getNetInterceptors return null.
            this.netInterceptorList = interceptors;
            return this;
        }

        public NetSystemBuilder setHostResolver(HostResolver hostResolver) {
            this.hostResolver = hostResolver;
            return this;
        }
        /**
         * 添加网络拦截器
         */
        public NetSystemBuilder addNetworkInterceptors(List<okhttp3.Interceptor> interceptors) {
            CollectionUtils.addAllIfNotEmpty(networkInterceptorList, interceptors);
            return this;
        }

        public NetSystemBuilder setExtraInfo(ac extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        /**
         * Turns on file logging with the tag and sets the log level from
         * SwitchConfig.getMaxRetryCount(), both at once rather than at init.
         */
        public NetSystemBuilder setLogTag(String logTag) {
            NetLog.setFileLogging(true, logTag);
            NetLog.setLevel(SwitchConfig.getMaxRetryCount());
            return this;
        }

        /**
         * Sets the process-wide NetworkEnvManager environment right away; it stays set even if
         * init never runs.
         */
        public NetSystemBuilder setNetworkEnv(NetworkEnvManager.NetworkEnv networkEnv) {
            NetworkEnvManager.setEnv(networkEnv);
            return this;
        }

        /**
         * 默认读取超时为 30 秒
         * @param readTimeout
         */
        public NetSystemBuilder setReadTimeout(long readTimeout) {
            // Values of 1000 ms or less, or above 120000 ms, become 30000. For example, 500
            // becomes 30000, 60000 and 120000 are kept, and 120001 becomes 30000.
            this.readTimeout = readTimeout;
            if (this.readTimeout <= 1000 || this.readTimeout > 2 * 60 * 1000) {
                this.readTimeout = 30 * 1000;
            }
            return this;
        }

        /**
         * 默认连接超时设置为30秒
         * @param connectTimeout
         */
        public NetSystemBuilder setConnectTimeout(long connectTimeout) {
            // Uses the same clamp as the read timeout. The lower bound is exclusive, so exactly
            // 1000 becomes 30000.
            this.connectTimeout = connectTimeout;
            if (this.connectTimeout <= 1000 || this.connectTimeout > 2 * 60 * 1000) {
                this.connectTimeout = 30 * 1000;
            }
            return this;
        }

        /**
         * 默认写入超时设置为15秒
         * @param writeTimeout
         */
        public NetSystemBuilder setWriteTimeout(long writeTimeout) {
            // Out-of-range values fall back to 15000 rather than 30000, so 0 becomes 15000.
            this.writeTimeout = writeTimeout;
            // 超出1s-2min范围时使用默认值
            if (this.writeTimeout <= 1000 || this.writeTimeout > 2 * 60 * 1000) {
                this.writeTimeout = 15 * 1000;
            }
            return this;
        }
    }

    /**
     * Does nothing for a null or empty list and skips null entries; the rest are added in list
     * order. The fluent call returns the same builder, so the reassignment changes nothing.
     */
    private static void addInterceptors(OkHttpClient.Builder builder, List<okhttp3.Interceptor> list) {
        if (list == null || list.size() == 0) return;
        for (okhttp3.Interceptor i : list) {
            if (i == null) continue;
            builder = builder.addInterceptor(i);
        }
    }

    /**
     * Same as addInterceptors, but registers OkHttp network interceptors, which run once a
     * connection exists rather than around the whole call.
     */
    private static void addNetworkInterceptors(OkHttpClient.Builder builder, List<okhttp3.Interceptor> list) {
        if (list == null || list.size() == 0) return;
        for (okhttp3.Interceptor i : list) {
            if (i == null) continue;
            builder = builder.addNetworkInterceptor(i);
        }
    }


    /**
     * Before getInstance has run, instance is null and this throws NullPointerException. Between
     * getInstance and init it returns the initial empty list.
     */
    public static List<Interceptor> getRequestInterceptors(){
        return instance.requestInterceptors;
    }

    public static List<ResponseListener> getResponseInterceptors(){
        return instance.responseInterceptors;
    }

    public static RefreshListener getRefreshListener(){
        return instance.refreshListener;
    }

    public static HostResolver getHostResolver(){ return instance.hostResolver; }

    public static CommandCallback getCommandCallback(){
        return instance.commandCallback;
    }

    /**
     * Returns the Application given to the first getInstance call.
     */
    public static Context getContext(){
        return instance.application;
    }

    public static List<NetworkInjector> getNetInterceptors(){return instance.netInterceptors;}

    /**
     * Never null once the instance exists, because the constructor rejects a null provider.
     */
    public static ExecutorProvider getExecutorProvider() {
        return instance.executorProvider;
    }
}
