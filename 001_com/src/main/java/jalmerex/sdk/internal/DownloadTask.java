/*
 * Runs on the downloader's handler thread and, for one download request, either refuses it,
 * installs an existing file or enqueues a new DownloadManager download into the kcdownload folder
 * of external storage. The file name comes from the Content-Disposition header when present, and
 * otherwise from a fixed default. Checks run in order: storage permission, the name staying inside
 * the folder, a pending download of the same path, and an existing file. Only after all of them
 * pass is the request enqueued and recorded in the downloader's map.
 */
package jalmerex.sdk.internal;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Collection;

class DownloadTask implements Runnable {
    final ApkDownloader downloader;
    final String contentDisposition;
    final String url;

    DownloadTask(ApkDownloader downloader, String contentDisposition, String url) {
        this.downloader = downloader;
        this.contentDisposition = contentDisposition;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            int filenameIndex;
            String fileName = "JalmeRexDownload.apk";
            // take the value after "filename=" (up to any ';', without quotes) as the file name
            if (this.contentDisposition != null && (filenameIndex = this.contentDisposition.indexOf("filename=")) > 0) {
                // For example, with `attachment; filename="a.apk"; size=1`, skipping the 9
                // characters of "filename=" gives `"a.apk"; size=1`, and cutting at ';', trimming
                // and removing quotes leaves a.apk.
                fileName = this.contentDisposition.substring(filenameIndex + 9);
                int paramEnd = fileName.indexOf(';');
                fileName = (paramEnd >= 0 ? fileName.substring(0, paramEnd) : fileName).trim().replace("\"", "");
            }
            if (!this.downloader.hasStoragePermission()) {
                this.downloader.showToast("请打开存储权限后重试");
                return;
            }
            File baseDir = new File(Environment.getExternalStorageDirectory() + File.separator + "kcdownload");
            File file = new File(baseDir, fileName);
            // Canonical paths resolve ".." and links, so a name such as ../x.apk ends up outside
            // kcdownload and the request is dropped without a message. The appended separator
            // stops a sibling folder that shares the prefix from passing.
            if (!file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                return;
            }
            // Compares against every path this downloader has recorded, so the same file is not
            // enqueued twice.
            for (String path : (Collection<String>) this.downloader.downloadTasks.values()) {
                if (path.equals(file.getAbsolutePath())) {
                    this.downloader.showToast("文件已经在下载中...");
                    return;
                }
            }
            // An existing file is taken as a finished package and handed straight to the
            // installer.
            if (file.exists()) {
                this.downloader.showToast("安装包已存在，开始安装");
                this.downloader.installApk(file.getAbsolutePath());
                return;
            }
            // "download" is the DOWNLOAD_SERVICE name.
            DownloadManager downloadManager = (DownloadManager) this.downloader.context.getSystemService("download");
            Uri uri = Uri.parse(this.url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Uses the same folder and file name as the path checked above, so the recorded path
            // and the download destination line up.
            request.setDestinationInExternalPublicDir("kcdownload", fileName);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            request.setTitle("下载" + fileName);
            request.setDescription("王卡个人中心");
            request.setMimeType("application/vnd.android.package-archive");
            long downloadId = downloadManager.enqueue(request);
            // Keyed by the id that enqueue returns, which is the id the completion broadcast
            // reports.
            this.downloader.downloadTasks.put(downloadId, file.getAbsolutePath());
            this.downloader.showToast("开始下载");
        } catch (Throwable th) {
        }
    }
}
