// Stands in for an exception of the modified OkHttp that the app was built with (no registry
// serves that fork): a socket timeout, with the code to report and the address it happened on.
package okhttp3.internal.connection;

public class NewsSocketTimeoutException extends NewsIOException {
    public NewsSocketTimeoutException(String message, int reportCode) {
        super(message, reportCode);
    }
}
