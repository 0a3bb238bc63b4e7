/*
 * Makes a request whose host maps, through NetConfig.getSocketBindHost, to a literal IP address
 * connect to that address instead of looking the name up. The request always continues down the
 * chain, with or without the custom resolver.
 */
package com.tencent.dreamreader.modules.network.interceptor;

import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.renews.network.base.interceptor.Interceptor;
import com.tencent.renews.network.util.NetConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Set;

public class DnsInterceptor implements Interceptor {

    @Override
    public <T> RequestResult<T> intercept(Interceptor.Chain<T> chain) {
        RequestCommand<T> command = chain.request();
        String host = NetConfig.getSocketBindHost(command.getHttpUrl().host());
        // Only a non-null result that is an IP literal changes resolution; a null result or a host
        // name leaves the command's resolver as it was.
        if (host != null && okhttp3.internal.Util.verifyAsIpAddress(host)) {
            // Resolve the bound host directly instead of the requested one
            command.getBuilder().setDns(new okhttp3.a.b() {
                @Override
                public void ʻ(String hostname, Set<okhttp3.a.d> set) throws UnknownHostException {
                    // binarySearch returns a non-negative index only when it finds host, so the
                    // flag is true exactly when the search hits.
                    boolean isPreferred = Arrays.binarySearch(okhttp3.a.a_2.ʻ, host) > -1;
                    // getByName on an IP literal only parses it and does no network lookup; the
                    // hostname argument is never read, so every name resolved here yields the
                    // bound address.
                    set.add(new okhttp3.a.d(InetAddress.getByName(host), isPreferred, -2));
                }
            });
        }
        return chain.proceed(command);
    }
}
