/*
 * Every call creates a new ProxyApiImpl; nothing is cached or shared.
 */
package com.tencent.httpproxy.api;

import com.tencent.qqlive.mediaplayer.vodcgi.ProxyApiImpl;

public class ProxyApiFactory {

    public static synchronized ProxyApi createProxyApi() {
        return new ProxyApiImpl();
    }

}
