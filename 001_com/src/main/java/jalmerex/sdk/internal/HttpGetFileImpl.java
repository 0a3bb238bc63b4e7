/*
 * Keeps the given Context as its only state; HttpGetFile declares no methods for it to implement.
 */
package jalmerex.sdk.internal;

import android.content.Context;

public class HttpGetFileImpl implements HttpGetFile {

    private final Context context;

    public HttpGetFileImpl(Context context) {
        this.context = context;
    }
}
