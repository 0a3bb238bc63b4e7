// Stands in for the retrying connection-stage interceptor of the modified OkHttp that the app was
// built with (no registry serves that fork): it keeps whether the stage retries and how many times.
// Stock OkHttp retries inside RealCall, so nothing runs this stage.
package okhttp3.internal.connection.a;

public class i implements f {
    final boolean retry;
    final int count;

    public i(boolean retry, int count) {
        this.retry = retry;
        this.count = count;
    }
}
