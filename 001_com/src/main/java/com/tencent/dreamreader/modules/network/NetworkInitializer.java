/*
 * Wires the app's networking into NetSystem at startup. initNetwork takes a builder from
 * createRequestConfig, which carries timeouts from NetConfig, three interceptor lists, response
 * listeners, injectors and the connection filter. It then adds the URL priority resolver, the
 * debug command callback, the refresh listener and an environment object, and calls init. Priority
 * codes produced by UrlTypeResolver, and any others NetSystem passes to
 * ExecutorProvider.newExecutor, select which executor runs a request. Each list is built fresh
 * with entries appended in a fixed order, so reordering them changes the order NetSystem receives
 * them.
 */
package com.tencent.dreamreader.modules.network;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.base.AppContext;
import com.tencent.common.util.TipsToast;
import com.tencent.b.a.permission.PermissionHelper;
import com.tencent.b.a.permission.PermissionPrompt;
import com.tencent.dreamreader.debug.DebugImpl;
import com.tencent.dreamreader.debug.ServerSelector;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack;
import com.tencent.dreamreader.modules.network.interceptor.ClientIpHelper;
import com.tencent.dreamreader.modules.network.interceptor.DebugRouteInterceptor;
import com.tencent.dreamreader.modules.network.interceptor.DnsInterceptor;
import com.tencent.dreamreader.modules.network.interceptor.HeaderInterceptor;
import com.tencent.dreamreader.modules.network.interceptor.NetworkCheckInterceptor;
import com.tencent.dreamreader.modules.network.interceptor.PushWhiteListInterceptor;
import com.tencent.dreamreader.modules.network.interceptor.RequestLogInterceptor;
import com.tencent.dreamreader.modules.network.interceptor.SignatureInterceptor;
import com.tencent.dreamreader.modules.network.interceptor.SslAutoTimeInterceptor;
import com.tencent.dreamreader.modules.network.interceptor.SslFallbackInterceptor;
import com.tencent.dreamreader.modules.network.process.ErrorReportProcessor;
import com.tencent.dreamreader.modules.network.process.OriginPageInjectProcessor;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.task.threadpool.ThreadPool;
import com.tencent.news.task.threadpool.ThreadPoolFactory;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.platform.PlatformUtils;
import com.tencent.renews.network.NetSystem;
import com.tencent.renews.network.NetworkEnvManager;
import com.tencent.renews.network.base.command.Tagged;
import com.tencent.renews.network.base.interceptor.ContextInterceptor;
import com.tencent.renews.network.base.interceptor.Interceptor;
import com.tencent.renews.network.base.listener.ResponseListener;
import com.tencent.renews.network.base.processor.DefaultResponseListener;
import com.tencent.renews.network.info.NetworkInjector;
import com.tencent.renews.network.util.NetConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 负责初始化网络请求模块
 */
public class NetworkInitializer {
    /**
     * 初始化底层请求组件
     */
    public static void initNetwork() {
        // The suffix is read once here and captured by the environment object, so getExtraHeader
        // keeps returning this value even if the selected server changes later.
        final String envSuffix = ServerSelector.getEnvSuffix();
        NetSystem.getInstance(DebugUtils.getApplication(), new ExecutorProvider())
                .init(createRequestConfig()
                                .setHostResolver(new UrlTypeResolver())
                                .setCommandCallback(createCommandLogger())
                                .setRefreshListener(new RefreshListener())
                                .setNetworkEnv(new NetworkEnvManager.NetworkEnv() {
                                    @Override
                                    public boolean isDebug() {
                                        // Both isDebug and the log method below depend on this
                                        // build flag; log uses it to decide whether a toast is
                                        // shown.
                                        return DebugUtils.isDebugBuild();
                                    }

                                    @Override
                                    public String getMainProcessName() {
                                        return Application.getInstance().getProcessName();
                                    }

                                    @Override
                                    public String getPushProcessName() {
                                        return "pushProcess";
                                    }

                                    @Override
                                    public NetworkEnvManager.BaseUrlProvider getUrlProvider() {
                                        return new NetworkEnvManager.BaseUrlProvider() {
                                            @Override
                                            public String getBaseUrl() {
                                                // The field is read on every call, so later
                                                // assignments to ApiConfig.baseUrl are seen by
                                                // NetSystem.
                                                return ApiConfig.baseUrl;
                                            }
                                        };
                                    }

                                    @Override
                                    public boolean shouldRetry(okhttp3.Address address) {
                                        // The address argument is ignored; every address gets the
                                        // same answer from the global video IPv6 switch.
                                        return NetworkConfig.isVideoIpv6();
                                    }

                                    @Override
                                    public boolean isDebugEnabled() {
                                        // The value returned is the IPv6-first setting, whatever
                                        // the method name suggests.
                                        return NetworkConfig.isIpv6First();
                                    }

                                    @Override
                                    public void showToast(String str) {
                                        TipsToast.getInstance().showTips(str);
                                    }

                                    @Override
                                    public String getExtraHeader() {
                                        return envSuffix;
                                    }

                                    @Override
                                    public String getUploadBoundary() {
                                        return "----xclientandroiduploadx------";
                                    }

                                    @Override
                                    public void log(final String key, final String value) {
                                        // The toast is posted to the main looper because a Toast
                                        // must be created on a thread with a Looper and log may be
                                        // called from a worker thread. On every build the
                                        // exception is handed to the error handler rather than
                                        // thrown, so the caller continues.
                                        if (NetworkEnvManager.getEnv().isDebug()) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(NetSystem.getContext(), "DuplicateParam!!!\n method " + key + ":" + value, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                        AppContext.getErrorHandler().onException(new Exception("DuplicateParam!!!" + key + ":" + value));
                                    }

                                    @Override
                                    public void logFormat(String tag, String format, Object... args) {
                                        LogUploader.logFormatted(tag, format, args);
                                    }
                                })
                );
    }

    /**
     * Timeouts are read from NetConfig once, when this builder is made. setExtraInfo receives the
     * FilteredConnectionFactory that filters routes at connect time.
     */
    private static NetSystem.NetSystemBuilder createRequestConfig() {
        return new NetSystem.NetSystemBuilder()
                .setWriteTimeout(NetConfig.getSocketWriteTimeout())
                .setReadTimeout(NetConfig.getSocketReadTimeout())
                .setConnectTimeout(NetConfig.getSocketConnectTimeout())
                .addRequestInterceptors(createCommandInterceptors())
                .addResponseInterceptors(createProcessors())
                .addNetworkInterceptors(createOkHttpInterceptors())
                .setNetInterceptors(createNetworkInterceptors())
                .setLogTag(getNetLogPath())
                .setExtraInfo(new FilteredConnectionFactory());
    }

    /**
     * Command-level interceptors, in the order added. SslAutoTimeInterceptor comes before
     * DebugRouteInterceptor, so if the chain runs in list order the debug SSL switch can turn its
     * https upgrade back into http. HeaderInterceptor is last, so it sees the final URL host.
     */
    private static List<Interceptor> createCommandInterceptors() {
        ArrayList<Interceptor> list = new ArrayList<>();
        list.add(new RequestLogInterceptor());
        list.add(new NetworkCheckInterceptor());
        list.add(new PushWhiteListInterceptor());
        list.add(new SslAutoTimeInterceptor());
        list.add(new DnsInterceptor());
        list.add(new DebugRouteInterceptor());
        list.add(new ContextInterceptor());
        list.add(new HeaderInterceptor());
        return list;
    }

    private static List<ResponseListener> createProcessors() {
        ArrayList<ResponseListener> list = new ArrayList<>();
        list.add(new DefaultResponseListener());
        list.add(new ErrorReportProcessor());
        list.add(new OriginPageInjectProcessor());
        return list;
    }

    /**
     * SslFallbackInterceptor depends on chain.connection(), which OkHttp only provides to network
     * interceptors, so this list must stay on addNetworkInterceptors.
     */
    private static List<okhttp3.Interceptor> createOkHttpInterceptors() {
        ArrayList<okhttp3.Interceptor> list = new ArrayList<>();
        list.add(new SslFallbackInterceptor());
        list.add(new SignatureInterceptor());
        list.add(ClientIpHelper.createClientIpInterceptor());
        return list;
    }

    /**
     * One injector forces status 202 in a debug simulation mode; the other adds the last client IP
     * reported by the server as a header.
     */
    private static List<NetworkInjector> createNetworkInterceptors() {
        ArrayList<NetworkInjector> list = new ArrayList<>();
        list.add(ClientIpHelper.createDebugStatusInjector());
        list.add(ClientIpHelper.createExportIpInjector());
        return list;
    }

    public static String getNetLogPath() {
        // This is plain concatenation with no separator, so netlog only becomes a child folder if
        // the cache dir string ends with a path separator.
        return PlatformUtils.getCacheDir() + "netlog";
    }

    /**
     * Debug-only hooks: dispatch forwards each command to DebugImpl, and getCommandKey resolves
     * the command's tag. In release builds dispatch does nothing and the key is an empty string.
     */
    private static NetSystem.CommandCallback createCommandLogger() {
        return new NetSystem.CommandCallback() {
            @Override
            public void dispatch(Tagged tag) {
                if (DebugUtils.isDebugBuild()) {
                    DebugImpl.getInstance().onRequest(tag);
                }
            }

            @Override
            public String getCommandKey(Tagged tag) {
                if (DebugUtils.isDebugBuild()) {
                    return DebugImpl.getInstance().resolveUrl(tag.getTag());
                }
                return "";
            }
        };
    }

    /**
     * Maps NetSystem priority codes to executors. Code 13 is the product-list priority from
     * UrlTypeResolver and gets lane 1. Code 15, the resolver's default, has no case and falls
     * through to lane 5. Only 17 bypasses the shared pool and uses the cached executor.
     */
    private static class ExecutorProvider implements NetSystem.ExecutorProvider {
        /**
         * A single pool instance backs every executor returned below, except for priority 17.
         */
        private ThreadPool pool = new ThreadPool("http_pool", 2, 3, 1, 3, 5, 6, 7);

        @Override
        public ExecutorService newExecutor(int priority) {
            switch (priority) {
                case 16:
                    return pool.newExecutor(3);
                case 17:
                    return ThreadPoolFactory.getInstance().getCachedExecutor();
                case 18:
                    return pool.newExecutor(0);
                case 19:
                    return pool.newExecutor(2);
                case 20:
                case 21:
                    return pool.newExecutor(4);
                case 13:
                    return pool.newExecutor(1);
                default:
                    return pool.newExecutor(5);
            }
        }
    }

    private static class RefreshListener implements NetSystem.RefreshListener {
        /**
         * compareAndSet lets exactly one onRefresh call, across all threads, go on to the
         * permission request for the life of this listener.
         */
        private AtomicBoolean refreshed = new AtomicBoolean(false);

        @Override
        public void onRefresh() {
            try {
                if (refreshed.compareAndSet(false, true)) {
                    // The flag is already set by this point, so if no activity sits at index 1 the
                    // permission prompt is never attempted again.
                    if (ActivityStack.getActivityAt(1) != null) {
                        PermissionHelper.requestPermission(ActivityStack.getActivityAt(1), PermissionPrompt.IMEI, null);
                    }
                }
            } catch (Throwable tr) {
                // Any failure, including one from the permission request, is printed and
                // swallowed, so onRefresh never throws back into NetSystem.
                tr.printStackTrace();
            }
        }
    }
}
