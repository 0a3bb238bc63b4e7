// Stands in for an exception of the modified OkHttp that the app was built with (no registry
// serves that fork): the connection selector was in a wrong state; carries the code to report.
package okhttp3.internal.connection;

import java.io.IOException;

public class SelectorStateErrorException extends IOException {
    public int mReportCode;

    public SelectorStateErrorException(String message, int reportCode) {
        super(message);
        mReportCode = reportCode;
    }
}
