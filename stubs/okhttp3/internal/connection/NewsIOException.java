// Stands in for an exception of the modified OkHttp that the app was built with (no registry
// serves that fork): an I/O failure that carries the code to report and the address it happened on.
package okhttp3.internal.connection;

import java.io.IOException;
import java.net.InetSocketAddress;

public class NewsIOException extends IOException {
    public int mReportCode;
    public InetSocketAddress socketAddress;

    public NewsIOException(String message, int reportCode) {
        super(message);
        mReportCode = reportCode;
    }
}
