// Stands in for the default resolver of the modified OkHttp that the app was built with (no
// registry serves that fork): the system's DNS lookup (stock okhttp3.Dns.SYSTEM), as one shared instance in ʻ.
package okhttp3.a;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Set;

import okhttp3.Dns;

public class g implements b {
    public static final g ʻ = new g();

    @Override
    public void ʻ(String host, Set<d> addresses) throws UnknownHostException {
        for (InetAddress address : Dns.SYSTEM.lookup(host)) {
            addresses.add(new d(address, Arrays.binarySearch(a_2.ʻ, host) > -1, 0));
        }
    }
}
