/*
 * Builds and posts a custom-layout status-bar notification for one download, using an id parsed
 * from the task's url field. update copies the DownloadInfo into instance fields chosen by its
 * type code (514 or 516), and showNotification then reads those fields. It picks a layout by skin
 * and night mode, fills it according to the state code, attaches click intents, and then posts or
 * cancels the notification. The single shared instance keeps these fields between calls, along
 * with a map of first-seen times for each id. For type 516, taps go out as broadcasts to
 * FDNotificationClickReceiver, with the action chosen from the state.
 */
package com.tencent.dreamreader.modules.filedownload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.usercenter.SettingActivity;
import com.tencent.dreamreader.modules.filedownload.info.DownloadInfo;
import com.tencent.dreamreader.modules.filedownload.util.DownloadFileHelper;
import com.tencent.dreamreader.modules.theme.ThemeHelper;
import com.tencent.dreamreader.modules.theme.ThemeIcons;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.platform.PlatformInfo;
import com.tencent.news.utils.format.Md5Utils;

import java.util.HashMap;
import java.util.Map;

public class DownloadNotificationManager {

    /**
     * Read once from ThemeIcons when the class loads; nothing shown here reassigns it.
     */
    private static int smallIcon = ThemeIcons.getSmallIcon();
    /**
     * Used both on the builder and when creating the channel on Android O and later, so the two
     * stay in step; it is public and not final.
     */
    public static String channelId = "com.tencent.dreamreader.channel.download";

    private static DownloadNotificationManager instance;

    /**
     * update writes these fields and showNotification reads them, so the two must run in that
     * order for one download, and calls for different downloads overwrite each other's values.
     */
    private String titleText;
    private int downloadState;
    private String progressText;
    private String doneText;
    private String errorText;
    private String stopText;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Used as the notify/cancel id and as the broadcast request code after an int cast, so ids
     * outside the int range wrap to their low 32 bits.
     */
    private long notificationId;
    private Context context;
    private String packageName;

    /**
     * An entry is kept only by the 771-with-type-516 branch and the 774 branch of
     * showNotification; every other branch removes it.
     */
    private Map<Long, Long> startTimes = new HashMap();//通知任务开始的时间，为求其已下载的时间
    private int downloadType;

    /**
     * Lazily creates the shared instance on the first call, with no locking.
     */
    public static DownloadNotificationManager getInstance() {
        if (instance == null) {
            instance = new DownloadNotificationManager();
            instance.startTimes.clear();
        }
        return instance;
    }

    /**
     * attr2 becomes the state code; attr3 and attr4 are passed on as the two values for the
     * progress percentage and the "a/b" size text.
     */
    public void update(DownloadInfo downloadInfo, int attr2, long attr3, long attr4) {
        String url = downloadInfo.url;
        // The type code is taken from downloadInfo.bufferSize and selects which text set is filled
        // below.
        int downloadType = downloadInfo.bufferSize;
        String packageName = downloadInfo.packageName;
        String savePath = downloadInfo.savePath;
        String applocalpath = downloadInfo.versionName;

        this.downloadType = downloadType;
        // For any type other than 514 or 516, no field is set, so showNotification reuses the
        // previous call's id, texts and state.
        switch (downloadType) {
            case 514:
                // url must hold a decimal long; otherwise Long.valueOf throws
                // NumberFormatException and no notification is shown.
                notificationId = Long.valueOf(url);
                titleText = "最新版本下载中";
                downloadState = attr2;
                // The field receives savePath and is later sent as the "packageName" extra, while
                // the local packageName only builds the 516 texts.
                this.packageName = savePath;
                progressText = "最新版本下载中";
                doneText = "最新版本已下载成功,点击安装";
                errorText = "最新版本下载出错，已暂停下载";
                stopText = "最新版本停止下载";
                break;
            case 516:
                notificationId = Long.valueOf(url);
                titleText = packageName + "下载中";
                this.packageName = savePath;
                downloadState = attr2;
                progressText = packageName + "下载中";
                doneText = packageName + "已下载成功";
                errorText = packageName + "下载出错，已暂停下载";
                stopText = packageName + "停止下载";
                break;
        }

        // The fourth argument is downloadInfo.versionName, which showNotification sends as the
        // "url" extra.
        showNotification(downloadInfo, attr3, attr4, applocalpath);
    }

    /**
     * Chooses a layout and labels from downloadType and downloadState, builds the notification for
     * the running SDK level, and either posts it under notificationId or cancels it.
     */
    private void showNotification(DownloadInfo downloadInfo, long attr2, long attr3, String url) {
        int progress = DownloadFileHelper.calcProgressPercent(attr2, attr3);

        String downloadSize = Md5Utils.formatMegabytes(attr2, 0) + "/" + Md5Utils.formatMegabytes(attr3, 0);

        // Context and manager are fetched again on every call from the application instance.
        context = Application.getInstance();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Records the time when an id is first shown; later calls keep the stored value until a
        // branch below removes it.
        Long start = startTimes.get(notificationId);
        if (start != null) {
            long eslapsed = start;
        } else {
            start = System.currentTimeMillis();
            startTimes.put(notificationId, start);
        }

        RemoteViews contentView;
        Intent notificationIntent;
        PendingIntent contentIntent;

        boolean isNightMode = ThemeHelper.getInstance().isNightMode();
        boolean showProgress = false;
        // Only type 516 gets the progress bar, the size text and the broadcast click; other types
        // get a layout where only the first text view is colored.
        if (downloadType == 516) {
            // The action tells the receiver what to do: 771 launches the app, 772 installs or
            // launches, and any other state re-enqueues the download.
            if (downloadState == 771) {
                notificationIntent = new Intent("com.tencent.dreamreader.FDNotificationClickReceiver.open");
            } else if (downloadState == 772) {
                notificationIntent = new Intent("com.tencent.dreamreader.FDNotificationClickReceiver.install");
            } else {
                notificationIntent = new Intent("com.tencent.dreamreader.FDNotificationClickReceiver");
            }

            notificationIntent.putExtra("id", "" + notificationId);
            notificationIntent.putExtra("url", url);
            notificationIntent.putExtra("packageName", packageName);
            notificationIntent.putExtra("download_type", downloadType);
            notificationIntent.putExtra("app_localpath", downloadInfo.description);

            // The request code is the id and the flag is FLAG_UPDATE_CURRENT, so each id and
            // action pair has one PendingIntent whose extras are replaced on each update.
            contentIntent = PendingIntent.getBroadcast(context, (int) notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // One of three layouts is chosen: two when skinning is on, split by night mode, and
            // one when it is off.
            if (ThemeHelper.isSkinEnabled()) {
                if (isNightMode) {
                    contentView = new RemoteViews(DebugUtils.getAppContext().getPackageName(), R.layout.ch);
                } else {
                    contentView = new RemoteViews(DebugUtils.getAppContext().getPackageName(), R.layout.cg);
                }
            } else {
                contentView = new RemoteViews(DebugUtils.getAppContext().getPackageName(), R.layout.cf);
            }
            contentView.setTextColor(R.id.ne, ThemeHelper.getInstance().getTextColorPrimary());
            contentView.setTextColor(R.id.ng, ThemeHelper.getInstance().getTextColorSecondary());
            contentView.setTextColor(R.id.nj, ThemeHelper.getInstance().getTextColorSecondary());
            contentView.setTextColor(R.id.nk, ThemeHelper.getInstance().getTextColorSecondary());
            contentView.setProgressBar(R.id.nh, 100, progress, false);
            contentView.setTextViewText(R.id.ng, downloadSize);
            // Below Honeycomb, ni is hidden instead of wiring the click on nd.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                contentView.setViewVisibility(R.id.ni, View.GONE);
            } else {
                contentView.setOnClickPendingIntent(R.id.nd, contentIntent);
            }

            // showProgress marks the 516 layout, so the 774 branch and the final branch only set
            // labels when it is in use.
            showProgress = true;
        } else {
            if (ThemeHelper.isSkinEnabled()) {
                if (isNightMode) {
                    contentView = new RemoteViews(DebugUtils.getAppContext().getPackageName(), R.layout.ci);
                } else {
                    contentView = new RemoteViews(DebugUtils.getAppContext().getPackageName(), R.layout.ce);
                }
            } else {
                contentView = new RemoteViews(DebugUtils.getAppContext().getPackageName(), R.layout.cd);
            }
            contentView.setTextColor(R.id.ne, ThemeHelper.getInstance().getTextColorPrimary());
        }

        int notiyFlag;

        // Order matters: the 771 test comes before the completion test. For example, type 516 with
        // state 774 and progress 100 skips the 774 branch and takes the done branch.
        if (downloadState == 771 && downloadType == 516) {
            contentView.setTextViewText(R.id.ne, doneText);
            contentView.setTextViewText(R.id.nj, "打开");
            contentView.setTextViewText(R.id.nk, "安装完成");
            contentView.setViewVisibility(R.id.nf, View.GONE);
            // With FLAG_AUTO_CANCEL a tap dismisses the notification; only the 774 branch uses
            // FLAG_ONGOING_EVENT, which keeps the notification from being swiped away.
            notiyFlag = Notification.FLAG_AUTO_CANCEL;

        } else if (downloadState == 772 || (downloadType == 516 && progress == 100)) {
            startTimes.remove(notificationId);
            contentView.setTextViewText(R.id.ne, doneText);
            contentView.setTextViewText(R.id.nj, "安装");
            contentView.setTextViewText(R.id.nk, "下载完成");
            contentView.setViewVisibility(R.id.nf, View.GONE);
            notiyFlag = Notification.FLAG_AUTO_CANCEL;

        } else if (downloadState == 774) {
            if (showProgress) {
                contentView.setTextViewText(R.id.ne, progressText);
                contentView.setTextViewText(R.id.nj, "暂停");
                contentView.setTextViewText(R.id.nk, "正在下载");
                contentView.setViewVisibility(R.id.nf, View.VISIBLE);
            }
            notiyFlag = Notification.FLAG_ONGOING_EVENT;
        } else if (downloadState == 776) {
            startTimes.remove(notificationId);
            contentView.setTextViewText(R.id.ne, errorText);
            contentView.setTextViewText(R.id.nj, "继续");
            contentView.setTextViewText(R.id.nk, "暂停下载");
            contentView.setViewVisibility(R.id.nf, View.GONE);
            notiyFlag = Notification.FLAG_AUTO_CANCEL;
        } else {
            startTimes.remove(notificationId);
            if (showProgress) {
                contentView.setTextViewText(R.id.ne, stopText);
                contentView.setTextViewText(R.id.nj, "继续");
                contentView.setTextViewText(R.id.nk, "暂停下载");
            }
            notiyFlag = Notification.FLAG_AUTO_CANCEL;
        }


        // The title is fixed and the text is empty; the custom view supplies what the user sees.
        Notification.Builder builder = new Notification.Builder(Application.getInstance())
                .setContentTitle("下载通知")
                .setContentText("")
                .setSmallIcon(smallIcon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }

        // From N the custom view goes through the builder with the decorated style. From Jelly
        // Bean it is assigned after build(). Older levels use the deprecated getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(contentView);
            builder.setStyle(new Notification.DecoratedCustomViewStyle());
            notification = builder.build();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
            notification.contentView = contentView;

        } else {
            notification = builder.getNotification();
            notification.contentView = contentView;
        }

        // The state's flag is OR-ed in after build, keeping any flags the builder set.
        notification.flags |= notiyFlag;
        if (downloadType == 516) {
            notificationIntent = new Intent();
            notificationIntent.setPackage(context.getPackageName());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The uptime request code with FLAG_CANCEL_CURRENT makes a fresh PendingIntent each
            // time; FLAG_IMMUTABLE is added only from M, where it exists.
            contentIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), notificationIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);
            notification.contentIntent = contentIntent;
        } else {
            // For non-516 types, tapping opens SettingActivity with check_update set to 2.
            notificationIntent = new Intent(context, SettingActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("check_update", 2);
            notificationIntent.putExtras(mBundle);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notification.contentIntent = contentIntent;
        }

        // The channel is created on every call before notify; recreating an existing channel keeps
        // the user's settings, and IMPORTANCE_LOW posts without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "示例阅读", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("示例阅读");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // A finished type 516 download, meaning state 772 or progress 100, has its notification
        // removed rather than showing the done view built above.
        if (downloadType == 516
                && (downloadState == 772 || progress == 100)) {
            notificationManager.cancel((int) notificationId);
        } else {
            notificationManager.notify((int) notificationId, notification);
        }

    }

}
