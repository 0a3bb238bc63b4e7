/*
 * Renders one system notification per download from a single shared instance. update stores the
 * download's id, url, package and titles when the update type is 0. showNotification then draws
 * progress, size and state-specific labels into a themed custom layout and posts it under a
 * notification id parsed from the download id. Updates of any other type redraw with the last
 * stored data, so a type-0 update must come first for a download. The instance also stamps a start
 * time per download id and drops it once the state becomes 772, 776 or an unlisted state.
 */
package com.tencent.dreamreader.modules.filedownload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.modules.theme.ThemeHelper;
import com.tencent.dreamreader.modules.filedownload.util.DownloadFileHelper;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.platform.PlatformUtils;
import com.tencent.news.utils.format.Md5Utils;

import java.util.HashMap;
import java.util.Map;

public class DownloadNotifier {
    private static DownloadNotifier instance;
    private Context context;
    private int notifyId;
    private Notification notification;
    private NotificationManager notificationManager;
    private int state;
    private static int smallIcon = R.drawable.ht;

    private String downloadId;

    private String packageName;

    private String downloadUrl;

    private String statusText;

    private String downloadingTitle;

    private String completedTitle;

    private String errorTitle;

    private String pausedTitle;

    private int updateType;

    private boolean shown = false;

    /** Time at which each download id was first shown. */
    private Map<String, Long> startTimes = new HashMap();

    /**
     * Lazily creates the shared instance. Every caller gets the same object, so the stored fields
     * belong to whichever download was last updated with type 0.
     */
    public static DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier();
            instance.startTimes.clear();
        }
        return instance;
    }

    /**
     * current and total feed the progress bar and the size text on every call, whatever the update
     * type.
     */
    public void update(String id, String packageName, String url, String title, int state, int updateType, long current, long total) {
        this.updateType = updateType;
        // only an update of type 0 refreshes the stored download data and texts
        if (this.updateType == 0) {
            this.downloadId = id;
            this.downloadUrl = url;
            this.packageName = packageName;
            // The id must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException. For example "42" gives notification id 42, so each update for
            // one download replaces its own notification.
            this.notifyId = Integer.valueOf(id).intValue();
            this.statusText = title + "下载中";
            if (state == 771) {
                this.statusText = title + "安装成功，点击打开";
            } else if (state == 772) {
                this.statusText = title + "下载成功，点击安装";
            }
            this.state = state;
            this.downloadingTitle = title;
            this.completedTitle = title;
            this.errorTitle = title + "下载出错，已暂停下载";
            this.pausedTitle = title;
        }
        showNotification(current, total);
    }

    private void showNotification(long current, long total) {
        Intent intent;
        // The bar below is given a max of 100, so this value is read as a percentage.
        int progress = DownloadFileHelper.calcProgressPercent(current, total);
        String sizeText = Md5Utils.formatMegabytes(current, 0) + "/" + Md5Utils.formatMegabytes(total, 0);
        this.context = Application.getInstance();
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first call for a download id stamps its start time; later calls leave it unchanged.
        if (this.startTimes.get(this.downloadId) != null) {
            this.startTimes.get(this.downloadId).longValue();
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            this.startTimes.put(this.downloadId, currentTimeMillis);
        }
        // 771: installed, 772: downloaded, 774: downloading, 776: download error
        if (this.state == 771) {
            intent = new Intent("com.tencent.dreamreader.FDNotificationClickReceiver.open");
        } else if (this.state == 772) {
            intent = new Intent("com.tencent.dreamreader.FDNotificationClickReceiver.install");
        } else {
            intent = new Intent("com.tencent.dreamreader.FDNotificationClickReceiver");
        }
        intent.putExtra("id", this.downloadId);
        intent.putExtra("url", this.downloadUrl);
        intent.putExtra("packageName", this.packageName);
        // Using notifyId as the request code keeps each download's PendingIntent separate.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent.
        PendingIntent broadcast = PendingIntent.getBroadcast(this.context, this.notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Layout choice: with the theme on, dark gives ch and light gives cg; with the theme off
        // it is cf. The text colors set below come from ThemeHelper in every case.
        RemoteViews remoteViews = ThemeHelper.isThemeEnabled() ? ThemeHelper.getInstance().isDarkTheme() ? new RemoteViews("com.tencent.news", R.layout.ch) : new RemoteViews("com.tencent.news", R.layout.cg) : new RemoteViews("com.tencent.news", R.layout.cf);
        remoteViews.setTextColor(R.id.ne, ThemeHelper.getInstance().getPrimaryTextColor());
        remoteViews.setTextColor(R.id.ng, ThemeHelper.getInstance().getSecondaryTextColor());
        remoteViews.setTextColor(R.id.nj, ThemeHelper.getInstance().getSecondaryTextColor());
        remoteViews.setTextColor(R.id.nk, ThemeHelper.getInstance().getSecondaryTextColor());
        remoteViews.setProgressBar(R.id.nh, 100, progress, false);
        remoteViews.setTextViewText(R.id.ng, sizeText);
        // Below SDK 11 the view ni is hidden (8 is View.GONE) and no click action is attached.
        // From 11 on, tapping nd sends the broadcast built above.
        if (PlatformUtils.getSdkVersion() < 11) {
            remoteViews.setViewVisibility(R.id.ni, 8);
        } else {
            remoteViews.setOnClickPendingIntent(R.id.nd, broadcast);
        }
        // 16 is Notification.FLAG_AUTO_CANCEL, so a tap dismisses the notification. Only the
        // downloading state swaps it for 2, FLAG_ONGOING_EVENT, which keeps the notification from
        // being swiped away.
        int flags = 16;
        if (this.state == 771) {
            remoteViews.setTextViewText(R.id.ne, this.completedTitle);
            remoteViews.setTextViewText(R.id.nj, "打开");
            remoteViews.setTextViewText(R.id.nk, "安装完成");
            remoteViews.setViewVisibility(R.id.nf, 8);
        } else if (this.state == 772) {
            // A finished download drops its start time, so a later download under the same id gets
            // a fresh stamp.
            this.startTimes.remove(this.downloadId);
            remoteViews.setTextViewText(R.id.ne, this.completedTitle);
            remoteViews.setTextViewText(R.id.nj, "安装");
            remoteViews.setTextViewText(R.id.nk, "下载完成");
            remoteViews.setViewVisibility(R.id.nf, 8);
        } else if (this.state == 774) {
            remoteViews.setTextViewText(R.id.ne, this.downloadingTitle);
            remoteViews.setTextViewText(R.id.nj, "暂停");
            remoteViews.setTextViewText(R.id.nk, "正在下载");
            // nf is made visible (0) only here. States 771, 772 and 776 hide it, and the final
            // branch leaves the layout's own setting.
            remoteViews.setViewVisibility(R.id.nf, 0);
            flags = 2;
        } else if (this.state == 776) {
            this.startTimes.remove(this.downloadId);
            remoteViews.setTextViewText(R.id.ne, this.errorTitle);
            remoteViews.setTextViewText(R.id.nj, "继续");
            remoteViews.setTextViewText(R.id.nk, "暂停下载");
            remoteViews.setViewVisibility(R.id.nf, 8);
        } else {
            this.startTimes.remove(this.downloadId);
            remoteViews.setTextViewText(R.id.ne, this.pausedTitle);
            remoteViews.setTextViewText(R.id.nj, "继续");
            remoteViews.setTextViewText(R.id.nk, "暂停下载");
        }
        // The title and the empty text are plain fields; the custom view set below carries the
        // visible content.
        Notification.Builder builder = new Notification.Builder(Application.getInstance()).setContentTitle("下载通知").setContentText("").setSmallIcon(smallIcon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(DownloadNotificationManager.channelId);
        }
        // From N on, the custom view is wrapped in the system decoration. Older releases assign
        // contentView directly, using getNotification before Jelly Bean, where build is not
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(remoteViews);
            builder.setStyle(new Notification.DecoratedCustomViewStyle());
            this.notification = builder.build();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.notification = builder.build();
            } else {
                this.notification = builder.getNotification();
            }
            this.notification.contentView = remoteViews;
        }
        // The flags are ORed in, so flags the builder already set are kept.
        this.notification.flags |= flags;
        // This runs on every update. Creating a channel that already exists only updates its name
        // and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(DownloadNotificationManager.channelId, "示例应用", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("示例应用");
            // The channel is created before notify below; from O on, the notification is posted to
            // the channel id the builder named.
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        // Request code 0 is shared by all downloads.
        Intent contentIntent = new Intent();
        // The content intent carries only the app's package, with no action or component.
        // FLAG_IMMUTABLE is passed from M on.
        contentIntent.setPackage(this.context.getPackageName());
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.notification.contentIntent = PendingIntent.getActivity(this.context, 0, contentIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // Posting under notifyId replaces any earlier notification for this download instead of
        // adding a second one.
        this.notificationManager.notify(this.notifyId, this.notification);
    }
}
