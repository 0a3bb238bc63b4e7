/*
 * Bundles the display and behaviour settings of a video view as public fields with their defaults,
 * with the click listeners left null until set, and derives one answer from two of the flags.
 */
package com.tencent.dreamreader.modules.video.view.config;

import android.view.View;

import com.tencent.dreamreader.modules.video.player.ViewClickListener;

public class VideoViewConfig {
    public boolean autoHide = true;
    public ViewClickListener videoSettings;
    public View.OnClickListener controlClickListener;
    public View.OnClickListener fullscreenClickListener;
    public boolean enableAnimation = true;
    public boolean enableGesture = true;
    public boolean fullscreen = false;
    public boolean hideAfterPlay = false;
    public boolean locked = false;
    public boolean orientationLocked = false;
    public View.OnClickListener muteIconClickListener;
    public View.OnClickListener muteTipClickListener;
    public boolean muted = false;
    public View.OnClickListener shareClickListener;
    public boolean showControls = false;
    public boolean showLoading = true;
    public boolean showMuteTip = false;
    public boolean showSeekBar = true;
    public boolean showTitle = false;
    public String mode = "NORMAL";
    public boolean showBottomBar = true;
    public boolean showProgress = true;


    /**
     * Returns false only when muted and hideAfterPlay are both true. For example, muted false
     * gives true whatever hideAfterPlay holds, and muted true with hideAfterPlay false also gives
     * true.
     */
    public boolean shouldShowMuteIcon() {
        return muted && !hideAfterPlay || !muted;
    }
}
