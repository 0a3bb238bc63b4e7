// Stands in for the connection-factory hook of the modified OkHttp that the app was built with
// (no registry serves that fork): given the address, proxy and one resolved address of a host it
// returns the route to connect over, or null when no connection may be made. ʻ is the default.
package okhttp3;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.internal.connection.StreamAllocation;

public interface ac {

    ac ʻ = new ac() {
        @Override
        public Route ʻ(String requestId, Address address, Proxy proxy, StreamAllocation streamAllocation,
                okhttp3.a.d route, int port, boolean allowFallback) {
            return new Route(address, proxy, new InetSocketAddress(route.ʻ(), port));
        }
    };

    Route ʻ(String requestId, Address address, Proxy proxy, StreamAllocation streamAllocation,
            okhttp3.a.d route, int port, boolean allowFallback);
}
