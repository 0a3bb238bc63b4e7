// Stands in for the connection-stage interceptor type of the modified OkHttp that the app was built
// with (no registry serves that fork); InterceptorChain only keeps lists of it.
package okhttp3.internal.connection.a;

public interface f {
}
