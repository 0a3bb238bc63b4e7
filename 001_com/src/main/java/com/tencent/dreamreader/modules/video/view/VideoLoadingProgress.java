/*
 * Loading overlay for a video that shows the live download speed while it is on screen. It
 * subscribes to TrafficSpeedMonitor when it becomes visible and is attached, and unsubscribes when
 * hidden or detached. Each reported speed is written into timeText. Text colours follow the night
 * theme each time it is shown.
 */
package com.tencent.dreamreader.modules.video.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.b.a.theme.ThemeManager;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.modules.network.traffic.SpeedListener;
import com.tencent.dreamreader.modules.network.traffic.TrafficSpeedMonitor;
import com.tencent.dreamreader.system.Application;

/**
 * 视频加载过程中的加载控件。
 */
public class VideoLoadingProgress extends RelativeLayout implements SpeedListener {
    // 从窗口移除后，再次可见时不重新监听网速。
    private boolean detached = false;
    // 高亮字体。
    private static int highlightColor = Application.getInstance().getResources().getColor(R.color.dj);

    private ProgressBar progressBar;
    private TextView timeText, tipsText;

    public VideoLoadingProgress(Context context) {
        super(context);
        initView(context);
    }

    public VideoLoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoLoadingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(23)
    public VideoLoadingProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor calls this after super, so the three child views exist before any setter
     * or callback touches them; the layout is inflated directly into this RelativeLayout.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gx, this);
        progressBar = (ProgressBar) findViewById(R.id.zw);
        timeText = (TextView) findViewById(R.id.zx);
        tipsText = (TextView) findViewById(R.id.zy);
    }

    public void setTipsWord(String word) {
        tipsText.setText(word);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Registers only while visible and still attached; any other visibility, or a change that
        // arrives after detachment, removes the listener instead.
        if (visibility == VISIBLE && !detached) {
            TrafficSpeedMonitor.getInstance().addListener(this);
            updateTextColor();
        } else {
            TrafficSpeedMonitor.getInstance().removeListener(this);
        }
    }

    /**
     * Night theme uses the highlight colour, loaded once from application resources when the class
     * loads; otherwise both texts are white.
     */
    private void updateTextColor() {
        if (ThemeManager.getInstance().isNightTheme()) {
            tipsText.setTextColor(highlightColor);
            timeText.setTextColor(highlightColor);
        } else {
            timeText.setTextColor(Color.WHITE);
            tipsText.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onSpeedChanged(long speed) {
        // Each speed sample replaces timeText's content with the string formatted by
        // TrafficSpeedMonitor.
        timeText.setText(TrafficSpeedMonitor.formatSpeed(speed));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters here and sets detached, so a later visibility change cannot register again
        // until onAttachedToWindow clears the flag.
        TrafficSpeedMonitor.getInstance().removeListener(this);
        detached = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }
}
