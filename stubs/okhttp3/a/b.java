// Stands in for the resolver type of the modified OkHttp that the app was built with (no registry
// serves that fork): a resolver puts the addresses of one host into a set. It is an okhttp3.Dns,
// so a stock OkHttpClient.Builder takes it through dns(...).
package okhttp3.a;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Dns;

public interface b extends Dns {

    void ʻ(String host, Set<d> addresses) throws UnknownHostException;

    @Override
    default List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Set<d> addresses = new LinkedHashSet<>();
        ʻ(hostname, addresses);
        if (addresses.isEmpty()) {
            throw new UnknownHostException(hostname);
        }
        List<InetAddress> result = new ArrayList<>();
        for (d address : addresses) {
            result.add(address.ʻ());
        }
        return result;
    }
}
