/*
 * Measures how long the app is used and reports it in slices, with startTime as the shared mark of
 * the last report. reportDuration sends the seconds since that mark to two reporting channels and
 * then moves the mark to now, so each report covers only the time since the previous one.
 * Activation starts a foreground poll and stops the background one. Backgrounding stops the
 * foreground poll, starts the background poll while audio plays, and flushes the time gathered so
 * far. The background poll cancels itself once playback ends, and both polls run only in the main
 * package.
 */
package com.tencent.dreamreader.components.home.report;

import android.os.SystemClock;

import com.tencent.dreamreader.common.Utils.LaunchSource;
import com.tencent.dreamreader.components.BossReport.BossReporter;
import com.tencent.dreamreader.components.BossReport.enums.PageEnum;
import com.tencent.dreamreader.components.BossReport.events.BossAppUseEvent;
import com.tencent.dreamreader.components.BossReport.events.BossDurationEvent;
import com.tencent.dreamreader.player.GlobalPlayManager;
import com.tencent.dreamreader.report.boss.BossReportBuilder;
import com.tencent.dreamreader.system.Application;
import com.tencent.dreamreader.modules.scheduler.TaskScheduler;
import com.tencent.tnplayer.model.IAudioInfo;
import com.tencent.tnplayer.play.callback.PlayerEventListener;

public class AppUsageReporter {
    /**
     * Zero means no mark yet: the polls and backgrounding skip reporting until it is positive.
     */
    private long startTime = 0;

    /**
     * Handle returned by TaskScheduler. Non-null means the poll is running, which stops a second
     * start call from scheduling it twice.
     */
    private String foregroundTask = null;

    private String backgroundTask = null;

    public static AppUsageReporter getInstance() {
        return InstanceHolder.instance;
    }

    public void onAppActivated() {
        startForegroundPolling();
        stopBackgroundPolling();
        // A duration of 1 is positive, so a one-second report goes out and the mark is reset to
        // now, which opens a fresh measuring window.
        reportDuration(1, false);
        BossReporter.getInstance().reportAppUse(new BossAppUseEvent(BossAppUseEvent.TypeEnum.TYPE_ENTER_ACTIVATE));
    }

    public void onAppBackgrounded() {
        stopForegroundPolling();
        if (GlobalPlayManager.isPlaying()) {
            startBackgroundPolling();
        }
        if (startTime > 0) {
            // For example, a mark set 150500 ms ago reports 150 seconds, because integer division
            // drops the partial second.
            reportDuration((SystemClock.elapsedRealtime() - startTime) / 1000, false);
        }
        BossReporter.getInstance().reportAppUse(new BossAppUseEvent(BossAppUseEvent.TypeEnum.TYPE_ENTER_BACKGROUND));
    }

    private AppUsageReporter() {
        GlobalPlayManager.getInstance().addPlayListener(new PlayerEventListener() {
            @Override
            public void onPositionChanged(long position, long duration) {

            }

            @Override
            public void onProgressUpdated(long currentTime, long totalTime, long progress) {

            }

            @Override
            public void onAudioSelected(int position, IAudioInfo audioInfo) {
                // Only a selection at position 3, after the application reports ready, sets the
                // mark and starts background polling.
                if (3 == position && Application.getInstance().isReady) {
                    startTime = SystemClock.elapsedRealtime();
                    startBackgroundPolling();
                }
            }

            @Override
            public void onAudioSwitched(int index, IAudioInfo curAudioInfo, int newIndex, IAudioInfo info) {

            }
        });
    }

    private void startForegroundPolling() {
        if (!Application.getInstance().isMainPackage()) {
            return;
        }
        if (foregroundTask == null) {
            log("启动【前台】轮询");
            // Scheduled with 60 * 1000 for both timing arguments.
            foregroundTask = TaskScheduler.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    if (startTime > 0) {
                        reportDuration((SystemClock.elapsedRealtime() - startTime) / 1000, false);
                    }
                }
            }, 60 * 1000, 60 * 1000);
        }
    }

    private void stopForegroundPolling() {
        if (foregroundTask != null) {
            log("停止【前台】轮询");
            TaskScheduler.getInstance().cancel(foregroundTask);
            foregroundTask = null;
        }
    }

    private void startBackgroundPolling() {
        if (!Application.getInstance().isMainPackage()) {
            return;
        }
        if (backgroundTask == null) {
            log("启动【后台】轮询");
            backgroundTask = TaskScheduler.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    // Once playback stops, the poll cancels itself, so a paused player ends
                    // background reporting.
                    if (GlobalPlayManager.isPlaying()) {
                        if (startTime > 0) {
                            reportDuration((SystemClock.elapsedRealtime() - startTime) / 1000, true);
                        }
                    } else {
                        stopBackgroundPolling();
                    }
                }
            }, 60 * 1000, 60 * 1000);
        }
    }

    private void stopBackgroundPolling() {
        if (backgroundTask != null) {
            log("停止【后台】轮询");
            TaskScheduler.getInstance().cancel(backgroundTask);
            backgroundTask = null;
        }
    }

    /**
     * Sends the time since the last mark with the background flag set and resets the mark. It does
     * this only when the application is ready.
     */
    public void reportForegroundDuration() {
        if (Application.getInstance().isReady) {
            reportDuration((SystemClock.elapsedRealtime() - startTime) / 1000, true);
        }
    }

    private void reportDuration(long duration, boolean background) {

        // Zero or negative durations send nothing, but the mark below is still reset.
        if (duration>0) {
            BossDurationEvent event = new BossDurationEvent(PageEnum.PAGE_APP, "", BossDurationEvent.TypeEnum.TYPE_APP_USE_TIME, String.valueOf(duration), "");
            BossReporter.getInstance().reportDuration(event);

            BossReportBuilder builder = new BossReportBuilder("dop_active_duration")
                .put2("duration", duration)
                    .put2("start_type", LaunchSource.LaunchSourceCompanion.getSource());

            if (background) {
                builder.put2("isInBackground", "1");
            }

            builder.send();
            log("上报app时长：%d 秒，后台：%b", duration, background);
        }
        // The mark is reset on every call, reported or not, so the next slice starts now.
        startTime = SystemClock.elapsedRealtime();
    }

    // No-op logger
    private void log(String s, Object... os){}

    /**
     * Holder idiom: the instance, and with it the play listener registration, is created on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        private static AppUsageReporter instance = new AppUsageReporter();
    }
}
