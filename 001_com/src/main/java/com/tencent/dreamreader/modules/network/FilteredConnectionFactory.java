/*
 * Decides, for each route, whether a connection may be built and with which address. Routes on the
 * NetConfig block list are dropped. HTTPS addresses on routes in the SSL block list are rebuilt as
 * plain HTTP on port 80. HTTPS addresses on routes where route.ʼ() is true get their host swapped
 * for the gateway. The chosen address is then handed to ʻ.ʻ. The checks run in a fixed order, so a
 * route that is both SSL-blocked and flagged gets the HTTP downgrade and never the host swap.
 */
package com.tencent.dreamreader.modules.network;

import android.util.Log;

import java.net.Proxy;
import java.util.List;

import com.tencent.renews.network.util.NetConfig;
import com.tencent.renews.network.util.NetLog;

import okhttp3.Address;
import okhttp3.Route;
import okhttp3.ac;
import okhttp3.internal.connection.StreamAllocation;

/**
 * 用来在连接层进行过滤的工厂类
 */
public class FilteredConnectionFactory implements ac {

    /**
     * 返回连接，如果返回空，则不会进行连接建立
     */
    @Override
    public Route ʻ(String requestID, Address address, Proxy proxy, StreamAllocation streamAllocation, okhttp3.a.d route, int port, boolean allowFallback) {
        // The block list is only consulted when allowFallback is false; with fallback allowed, a
        // listed route still goes on to the checks below. Returning null means no connection is
        // made for this route.
        if (!allowFallback && isRouteBlocked(route)) {
            NetLog.log(Log.WARN, "Request", "filter block route %s", route);
            return null;
        } else if (address.sslSocketFactory() == null) {
            return ʻ.ʻ(requestID, address, proxy, streamAllocation, route, port, false);
        } else if (isSslRouteBlocked(route)) {
            NetLog.log(Log.INFO, "Request", "filter block ssl route %s fallback http", route);
            Address tmpAddress = withoutSsl(address);
            // Port 80 is passed here to match the port built into the rewritten address, whatever
            // port the caller asked for.
            return ʻ.ʻ(requestID, tmpAddress, proxy, streamAllocation, route, 80, false);
        } else if (needsWiseRedirect(address, route)) {
            NetLog.log(Log.INFO, "Request", "filter block ssl host %s route %s", address.url().host(), route);
            Address tmpAddress = withHost(address, "gateway.example");
            return ʻ.ʻ(requestID, tmpAddress, proxy, streamAllocation, route, port, false);
        }
        return ʻ.ʻ(requestID, address, proxy, streamAllocation, route, port, false);
    }

    /**
     * 判断ip是否在屏蔽列表中
     */
    private boolean isRouteBlocked(okhttp3.a.d route) {
        List<String> ipWhiteList = NetConfig.getBlockRouteList();
        // A null list from NetConfig means nothing is blocked. Matching is exact string equality
        // on the route's host address text.
        return ipWhiteList != null && ipWhiteList.contains(route.ʻ().getHostAddress());
    }

    /**
     * 是否需要进行域名转换，已是目标域名的不进行转换
     */
    private boolean needsWiseRedirect(Address address, okhttp3.a.d route) {
        // Routes whose address already targets the gateway host are skipped, so an address
        // rewritten by withHost is not rewritten a second time.
        return route.ʼ() && !"gateway.example".equals(address.url().host());
    }

    /**
     * 判断当前ip是否不能走ssl
     */
    private boolean isSslRouteBlocked(okhttp3.a.d route) {
        List<String> ipWhiteList = NetConfig.getBlockSslList();
        return ipWhiteList != null && ipWhiteList.contains(route.ʻ().getHostAddress());
    }

    /**
     * 同一地址的明文（http，80 端口）版本
     */
    private static Address withoutSsl(Address address) {
        // Passing null for the SSL socket factory, hostname verifier and certificate pinner is
        // what makes this a plain HTTP address. The port is fixed at 80 regardless of the
        // original.
        return new Address(address.url().host(), 80, address.dns(), address.socketFactory(), null, null, null,
                address.proxyAuthenticator(), address.proxy(), address.protocols(), address.connectionSpecs(), address.proxySelector());
    }

    /**
     * 同一地址换成另一个域名
     */
    private static Address withHost(Address address, String host) {
        // The original port and every SSL setting are kept, so the connection stays HTTPS but is
        // made to the new host.
        return new Address(host, address.url().port(), address.dns(), address.socketFactory(), address.sslSocketFactory(),
                address.hostnameVerifier(), address.certificatePinner(), address.proxyAuthenticator(), address.proxy(),
                address.protocols(), address.connectionSpecs(), address.proxySelector());
    }
}
