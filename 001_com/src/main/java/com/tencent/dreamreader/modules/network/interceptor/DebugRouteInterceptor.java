/*
 * Applies debug-only changes to each request command. It may add an artificial delay, then apply
 * an SSL switch that forces https or http, then route through either a USB proxy on localhost or a
 * resolver that rewrites hosts from SwitchConfig. In release builds the command passes through
 * untouched. The SSL step runs before the proxy step, so the proxy step receives the final scheme.
 */
package com.tencent.dreamreader.modules.network.interceptor;

import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Set;

import com.tencent.dreamreader.modules.network.NetworkConfig;
import com.tencent.news.utils.DebugUtils;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.renews.network.base.interceptor.Interceptor;
import com.tencent.renews.network.util.NetLog;
import com.tencent.renews.network.util.SwitchConfig;

import okhttp3.HttpUrl;

/**
 * 调试ssl的拦截器
 */
public class DebugRouteInterceptor implements Interceptor {
    /**
     * One resolver per interceptor instance, reused for every command that gets DNS rewriting.
     */
    private DnsResolver dnsResolver = new DnsResolver();

    private class DnsResolver implements okhttp3.a.b {

        @Override
        public void ʻ(String totalUrl, Set<okhttp3.a.d> set) throws UnknownHostException {
            String newHost = SwitchConfig.getRewriteHost(totalUrl);
            if (!TextUtils.isEmpty(newHost)) {
                NetLog.log(Log.INFO, "Request", "rewrite %s -> %s", totalUrl, newHost);
                // Arrays.binarySearch is only correct on a sorted array. Any result above -1 means
                // the host string was found.
                boolean ipv6 = Arrays.binarySearch(okhttp3.a.a_2.ʻ, newHost) > -1;
                // getByName may block on a name lookup, and for an unresolvable host it throws
                // UnknownHostException, which propagates to the caller.
                set.add(new okhttp3.a.d(InetAddress.getByName(newHost), ipv6, -1));
                return;
            }
            // 走默认的调用逻辑
            okhttp3.a.g.ʻ.ʻ(totalUrl, set);
        }

        public okhttp3.a.b toDns() {
            return this;
        }
    }

    @Override
    public <T> RequestResult<T> intercept(Chain<T> chain) {
        RequestCommand<T> command = chain.request();
        if (DebugUtils.isDebugBuild()) {
            delayIfNeeded(command);
            command = applyProxy(applySslDebug(command));
        }
        return chain.proceed(command);
    }

    private <T> RequestCommand<T> applyProxy(RequestCommand<T> command) {
        // The USB proxy takes precedence; when it is on, DNS rewriting is not applied to the same
        // request.
        if (SwitchConfig.isUsbProxyEnabled()) {
            final int port = SwitchConfig.getUsbProxyPort();
            // A port from SwitchConfig outside 0 to 65535 makes createUnresolved throw
            // IllegalArgumentException.
            final Proxy proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("localhost", port));
            NetLog.log(Log.VERBOSE, "Request", "request %s submit by usb %s ", command.getHttpUrl(), proxy);
            return command.getBuilder().setProxy(proxy).build();
        } else if (SwitchConfig.isDnsRewriteEnabled()) {
            return command.getBuilder().setDns(dnsResolver.toDns()).build();
        } else {
            return command;
        }
    }

    /**
     * ssl调试模式，根据开关将请求切换为https或http
     */
    private <T> RequestCommand<T> applySslDebug(RequestCommand<T> command) {
        int sslDebugFlag = getSslDebugMode(command);
        HttpUrl url = command.getHttpUrl();
        // Mode 1 sets https even on a URL that is already https. Mode 2 only changes URLs that are
        // https, so plain http URLs pass unchanged.
        if (sslDebugFlag == 1) {
            //开启ssl开关
            NetLog.log(Log.VERBOSE, "Request", "request %s submit by ssl debug", command.getHttpUrl());
            return command.getBuilder().setUrl(url.newBuilder().scheme("https").build()).build();
        } else if (sslDebugFlag == 2 && url.isHttps()) {
            //关闭ssl开关
            NetLog.log(Log.VERBOSE, "Request", "request %s submit by ssl debug none", command.getHttpUrl());
            return command.getBuilder().setUrl(url.newBuilder().scheme("http").build()).build();
        } else {
            return command;
        }
    }

    /**
     * 延迟等待逻辑(内部测试用)
     */
    private <T> void delayIfNeeded(RequestCommand<T> command) {
        // Background commands check only the data delay switch, and all other commands check only
        // the picture switch.
        if (command.isBackground()) {
            if (NetworkConfig.isAnalogDelayData()) {
                sleepForDebug();
            }
        } else if (NetworkConfig.isAnalogDelayPic()) {
            sleepForDebug();
        }
    }

    private void sleepForDebug() {
        try {
            // The delay is in seconds: a value of 3 sleeps the calling thread for 3000 ms. An
            // interrupt ends the sleep early and is printed, and the request then continues.
            Thread.sleep(NetworkConfig.getAnalogDelayTime() * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取ssl调试标记
     */
    private <T> int getSslDebugMode(RequestCommand<T> command) {
        HttpUrl url = command.getHttpUrl();
        String ssl = SwitchConfig.getSslSwitch();
        // Switch "0" upgrades only priority-13 commands, and "1" upgrades hosts containing any of
        // the three names. "-1" selects the downgrade. Any other value, including null, means no
        // change. Because the host test uses contains, a longer host that includes one of the
        // names also matches.
        if ("0".equals(ssl) && command.getPriority() == 13) {
            return 1;
        } else if ("1".equals(ssl) && (url.host().contains("content.example") || url.host().contains("static.example") || url.host().contains("store.example"))) {
            return 1;
        } else if ("-1".equals(ssl)) {
            return 2;
        } else {
            return 0;
        }
    }
}
