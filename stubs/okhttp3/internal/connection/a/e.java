// Stands in for one of the internal connection-stage interceptors of the modified OkHttp that the
// app was built with (no registry serves that fork). Stock OkHttp runs its own stages inside
// RealCall, so this stage has nothing to add: it only lets InterceptorChain list it.
package okhttp3.internal.connection.a;

public class e implements f {
}
