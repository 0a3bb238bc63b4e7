/*
 * Shows the message as a short toast with the downloader's context and ignores any failure;
 * ApkDownloader posts it to the main looper.
 */
package jalmerex.sdk.internal;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final ApkDownloader downloader;
    final String message;

    ToastRunnable(ApkDownloader downloader, String message) {
        this.downloader = downloader;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            Toast.makeText(this.downloader.context, this.message, Toast.LENGTH_SHORT).show();
        } catch (Throwable th) {
        }
    }
}
