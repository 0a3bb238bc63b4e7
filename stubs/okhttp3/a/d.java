// Stands in for the resolved-address record of the modified OkHttp that the app was built with
// (no registry serves that fork): one address of a host, the flag the resolver set for it, and the
// source that resolved it.
package okhttp3.a;

import java.net.InetAddress;

public class d {
    private final InetAddress address;
    private final boolean preferred;
    private final int source;

    public d(InetAddress address, boolean preferred, int source) {
        this.address = address;
        this.preferred = preferred;
        this.source = source;
    }

    public InetAddress ʻ() {
        return address;
    }

    public boolean ʼ() {
        return preferred;
    }

    public int ʽ() {
        return source;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof d && ((d) other).address.equals(address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return address.getHostAddress();
    }
}
