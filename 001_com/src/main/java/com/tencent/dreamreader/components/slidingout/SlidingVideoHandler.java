/*
 * Collects the pausable video views in an activity's window so they can be suspended and restored
 * together, and records whether sliding is allowed. attach walks the decor view tree, adding each
 * SlidingVideoCallback to videoViews and calling restore on each one found. A TextureView found
 * during the walk that does not implement the callback turns slidingAllowed off and logs a
 * warning. detach calls suspend on every collected view and then empties the list.
 */
package com.tencent.dreamreader.components.slidingout;

import android.app.Activity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.view.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 侧滑复制过来的视频管理器
 */
public class SlidingVideoHandler {

    private WeakReference<Activity> activityRef;

    /**
     * Filled by findVideoViews during attach and emptied only in detach; attach adds to it without
     * clearing it first.
     */
    private List<SlidingVideoCallback> videoViews = new ArrayList<>();
    /**
     * Reset to true at each attach and switched off by the walk when it finds an unhandled
     * TextureView; it stays off until the next attach.
     */
    private boolean slidingAllowed = true;

    public boolean isSlidingAllowed() {
        return slidingAllowed;
    }

    public void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
        slidingAllowed = true;
        View rootView = getActivityDecorView();
        findVideoViews(rootView);
        for (SlidingVideoCallback videoView : videoViews) {
            dispatchVideoState(videoView, false);
        }
    }

    public void detach() {
        for (SlidingVideoCallback videoView : videoViews) {
            dispatchVideoState(videoView, true);
        }
        videoViews.clear();
    }



    private View getActivityDecorView() {
        // Null when attach has not run or the activity has been collected; findVideoViews then
        // returns immediately.
        return activityRef != null && activityRef.get() != null ? activityRef.get().getWindow().getDecorView(): null;
    }

    private void findVideoViews(View view) {
        if (view == null) {
            return;
        }

        // A matching view is collected and its children are not searched, so views nested inside
        // it are neither collected nor flagged.
        if (view instanceof SlidingVideoCallback) {
            SlidingVideoHandler.logDisabled("    #findVideoViews, find a video view: %s", ViewHelper.getViewNameForDebug(view));
            videoViews.add((SlidingVideoCallback) view);
            return;
        }

        // 含有未处理的视频时禁止侧滑联动
        if (view instanceof TextureView) {
            Activity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }

            String msg = String.format(Locale.CHINA, "警告：已禁止侧滑联动\nActivity（%s）中含有未处理的视频（%s）", ViewHelper.getActivityName(activity), ViewHelper.getViewName(view));
            log(msg);
            slidingAllowed = false;

            // Debug builds also print a stack trace and show the same message in a long toast.
            if (DebugUtils.isDebug()) {
                new Throwable().printStackTrace();
                TipsToast.getInstance().showTipsIfEnabled(msg, Toast.LENGTH_LONG);
            }

            return;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                findVideoViews(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * true suspends the video and false restores it; null entries are ignored.
     */
    private void dispatchVideoState(SlidingVideoCallback video, boolean exclusive) {
        if (video != null) {
            if (exclusive) {
                video.suspend();
            } else {
                video.restore();
            }
        }
    }

    /**
     * Formats msg with args; if formatting throws, for example a %d given a string, the raw msg is
     * logged together with the exception's message.
     */
    public static void log(String msg, Object... args) {
        try {
            LogUploader.logError("SlidingCloneVideoHandler", String.format(Locale.CHINA, msg, args));
        } catch (Throwable e) {
            LogUploader.logError("SlidingCloneVideoHandler", "日志输出错误：" + msg + "，msg：" + e.getMessage());
        }
    }

    /**
     * Takes the same arguments as log but discards them, so calls such as the one in
     * findVideoViews produce no output.
     */
    public static void logDisabled(String msg, Object... args) {
    }

    /**
     * 可暂停/重启的视频
     */
    public interface SlidingVideoCallback {
        /**
         * 挂起视频
         */
        void suspend();
        /**
         * 还原视频
         */
        void restore();
    }
}
