/*
 * Acts as a web client whose only active hook is onDownloadStart. Each page download request is
 * posted as a DownloadTask onto a handler built on the LooperProvider looper, after a
 * DOWNLOAD_COMPLETE receiver has been registered once. The task reads this object's context, its
 * downloadTasks map and its permission check, and calls back into showToast and installApk. Every
 * other web-client callback is empty or returns false. The map of download ids to file paths is
 * the shared state that lets tasks spot a file that is already downloading.
 */
package jalmerex.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApkDownloader implements DownloadWebClient {
    Context context;
    /**
     * Maps each DownloadManager download id (a boxed Long) to the absolute path of its target
     * file; DownloadTask adds entries and scans the values to refuse a second download of the same
     * path.
     */
    Map downloadTasks = new HashMap();
    private BroadcastReceiver downloadReceiver = null;
    /**
     * Stays null if the looper could not be obtained in the constructor, and then onDownloadStart
     * ignores every request.
     */
    private Handler handler = null;

    public ApkDownloader(Context context) {
        this.context = context;
        try {
            this.handler = new Handler(LooperProvider.getLooper());
        } catch (Throwable e) {
        }
    }

    /**
     * Opens the package installer on the file through an ACTION_VIEW intent, with NEW_TASK because
     * the context is not known to be an activity. If starting it throws, the file is deleted, so
     * the next request for the same name enqueues a fresh download instead of taking the "already
     * exists" path in DownloadTask.
     */
    final void installApk(String filePath) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            this.context.startActivity(intent);
        } catch (Throwable th) {
            try {
                new File(filePath).delete();
            } catch (Throwable th2) {
            }
        }
    }

    /**
     * Registers the completion receiver at most once per instance and has its broadcasts
     * dispatched on a handler for the LooperProvider looper, not the main thread; failures are
     * only printed.
     */
    private void registerDownloadReceiver() {
        try {
            if (this.downloadReceiver == null) {
                this.downloadReceiver = new DownloadCompleteReceiver(this);
                Handler handler = new Handler(LooperProvider.getLooper());
                IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                this.context.registerReceiver(this.downloadReceiver, intentFilter, null, handler);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * DownloadTask runs on the LooperProvider looper, while toasts need the main looper, so the
     * message is posted to a main-thread handler.
     */
    final void showToast(String message) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new ToastRunnable(this, message));
    }

    /**
     * Below API 23 (M), permissions are granted at install time, so only newer releases check
     * WRITE_EXTERNAL_STORAGE at run time; older ones always return true.
     */
    final boolean hasStoragePermission() {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        }
        return hasPermission;
    }

    @Override
    public void onHideCustomView() {
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback) {
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            if (this.handler != null) {
                // The receiver is registered before the task is queued, so it is already listening
                // before any download can be enqueued and complete.
                registerDownloadReceiver();
                this.handler.post(new DownloadTask(this, contentDisposition, url));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false lets the WebView load every URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        return false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
    }
}
