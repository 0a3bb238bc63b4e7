// Stands in for an exception of the modified OkHttp that the app was built with (no registry
// serves that fork): a failed socket connection, with the code to report and the address.
package okhttp3.internal.connection;

public class NewsSocketConnectionException extends NewsIOException {
    public NewsSocketConnectionException(String message, int reportCode) {
        super(message, reportCode);
    }
}
