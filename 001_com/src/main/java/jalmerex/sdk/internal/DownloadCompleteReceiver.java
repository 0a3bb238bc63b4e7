/*
 * Reacts to the download manager's completion broadcast by taking the finished id's apk path out
 * of the downloader's pending tasks and installing it.
 */
package jalmerex.sdk.internal;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

/**
 * Installs an apk that ApkDownloader queued once the system download manager has finished it.
 */
class DownloadCompleteReceiver extends BaseStateReceiver {
    final ApkDownloader downloader;

    DownloadCompleteReceiver(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onReceiveIntent(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        // Removal makes a repeat broadcast for the same id do nothing; an unknown id, or -1 when
        // the extra is absent, finds no path.
        Object path = this.downloader.downloadTasks.remove(downloadId);
        if (path != null) {
            this.downloader.installApk((String) path);
        }
    }
}
