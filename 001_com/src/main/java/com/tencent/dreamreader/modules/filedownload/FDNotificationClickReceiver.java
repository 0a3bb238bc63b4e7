/*
 * Handles taps on download notifications by the intent action. The base action re-enqueues the
 * task with DownloadStatusManager as its listener. The install action installs the existing APK,
 * or launches the app if its package is already installed. The open action launches the app. Both
 * the install and open actions first remove the notification and collapse the status bar.
 */
package com.tencent.dreamreader.modules.filedownload;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.modules.filedownload.connection.NetworkUtil;
import com.tencent.dreamreader.modules.filedownload.util.DownloadFileHelper;
import com.tencent.dreamreader.system.Application;

public class FDNotificationClickReceiver extends BroadcastReceiver {
    public FDNotificationClickReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For install and open, the id must parse as a long; intValue keeps the low 32 bits,
        // matching the int cast used when the notification was posted.
        String taskid = intent.getStringExtra("id");
        String url = intent.getStringExtra("url");
        String packageName = intent.getStringExtra("packageName");
        intent.getIntExtra("download_type", -1);
        intent.getStringExtra("app_localpath");
        // getAction() must be non-null; the three actions are the ones set by
        // DownloadNotificationManager for type 516.
        if (intent.getAction().equals("com.tencent.dreamreader.FDNotificationClickReceiver")) {
            // Without a network, the status bar is collapsed and a toast is shown, but the task is
            // still enqueued.
            if (!NetworkUtil.isNetworkAvailable(Application.getInstance())) {
                DownloadFileHelper.collapseStatusBar(Application.getInstance());
                TipsToast.getInstance().showTipsCompat(context.getResources().getString(R.string.d2));
            }
            DownloadManager2.getInstance().enqueueTask(taskid, packageName, url, "", DownloadStatusManager.getInstance());
        } else if (intent.getAction().equals("com.tencent.dreamreader.FDNotificationClickReceiver.install")) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Long.valueOf(taskid).intValue());
            DownloadFileHelper.collapseStatusBar(Application.getInstance());
            // Installs only if the package is not installed yet; otherwise the app is launched.
            if (!DownloadFileHelper.isPackageInstalled(packageName)) {
                DownloadFileHelper.installExistingApk(packageName, url);
            } else {
                DownloadFileHelper.launchApp(packageName);
            }
        } else if (intent.getAction().equals("com.tencent.dreamreader.FDNotificationClickReceiver.open")) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Long.valueOf(taskid).intValue());
            DownloadFileHelper.collapseStatusBar(Application.getInstance());
            DownloadFileHelper.launchApp(packageName);
        }

    }
}
