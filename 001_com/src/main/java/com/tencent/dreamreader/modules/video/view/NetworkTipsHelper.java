/*
 * Decides whether a video may start at once on a mobile network or must first show a
 * NetworkTipsView. If the force flag, the play window in MobileNetworkPrefs, the shared skipTips
 * flag or the network check calls for it, the tips view is built and handed to the interceptor.
 * Its play click turns on mobile playback and clears skipTips. Otherwise the callback gets a
 * non-playing state, and onPlayClick fires only for a URL that differs from the previous call's.
 * lastUrl and skipTips are static, so every caller shares them.
 */
package com.tencent.dreamreader.modules.video.view;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.dreamreader.SharePreference.MobileNetworkPrefs;
import com.tencent.dreamreader.modules.video.VideoPlayController;
import com.tencent.dreamreader.modules.video.utils.VideoReportUtils;

public class NetworkTipsHelper {
    private static String lastUrl;
    private static boolean tipsVisible;
    // 为 true 时需要弹出提示，点击播放后置为 false。
    public static boolean skipTips = true;

    /**
     * Passes force as false, so the tips appear only when the checks in showNetworkTips ask for
     * them.
     */
    public static void show(final Context context, final TipsCallback callback, final TipsInterceptor interceptor, String videoUrl) {
        boolean force = false;
        showNetworkTips(context, callback, interceptor, videoUrl, force);
    }
    
    public static void showNetworkTips(final Context context, final TipsCallback callback,
                                       final TipsInterceptor interceptor, String videoUrl, boolean force) {
        // 强制显示，或不满足直接播放的条件时，弹出提示。
        if (force ||
                !MobileNetworkPrefs.isWithinMobileNetworkPlayWindow() || skipTips || isNetworkAvailable(context)) {
            try {
                final NetworkTipsView tipsView = new NetworkTipsView(context);
                tipsView.setOnPlayClickListener(new NetworkTipsView.OnPlayClickListener() {
                    @Override
                    public void onPlayClick() {
                        if (interceptor != null) {
                            interceptor.canDismiss(tipsView);
                        }
                        // 播放
                        VideoPlayController.setPlayOnMobile(true);
                        callback.onStateChanged(true);
                        skipTips = false;
                        VideoReportUtils.isReportEnabled = true;
                        // 重置上次的视频地址。
                        lastUrl = "";
                        // 记录一次移动网络播放时间。
                        MobileNetworkPrefs.recordMobileNetworkPlayTime();
                    }
                });
                tipsView.setOnClickDismissListener(new NetworkTipsView.OnDismissListener() {
                });

                if (interceptor != null) {
                    interceptor.canShow(tipsView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                callback.onStateChanged(false);
            }
            // Example: two calls in a row with URL A; the first fires onPlayClick, while the
            // second only reports onStateChanged(false) because lastUrl already equals A.
            if(!TextUtils.isEmpty(videoUrl) && !videoUrl.equals(lastUrl) && callback != null) {
                callback.onPlayClick();
            }
        }
        lastUrl = videoUrl;
    }

    private static boolean isNetworkAvailable(Context context){
        return !TextUtils.isEmpty("");
    }

    public interface TipsCallback {
        void onPlayClick();
        void onStateChanged(boolean isPlay);
    }

    public interface TipsInterceptor {
        boolean canShow(NetworkTipsView tipsView);
        boolean canDismiss(NetworkTipsView tipsView);
    }
}
