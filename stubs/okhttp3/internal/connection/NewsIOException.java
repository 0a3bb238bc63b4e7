// Stands in for an exception of the modified OkHttp that the app was built with (no registry
// serves that fork): an I/O failure that carries the code to report and the address it happened on (host:port).
package okhttp3.internal.connection;

import java.io.IOException;

public class NewsIOException extends IOException {
    public int mReportCode;
    public String socketAddress;

    public NewsIOException(String message, int reportCode) {
        super(message);
        mReportCode = reportCode;
    }
}
