// Stands in for the host table of the modified OkHttp that the app was built with (no registry
// serves that fork): the sorted host names its resolvers flag (callers look them up with
// Arrays.binarySearch). The fork's own list is not known, so no host is flagged.
package okhttp3.a;

public final class a_2 {
    public static final String[] ʻ = new String[0];

    private a_2() {
    }
}
