/*
 * Full-size seek overlay showing the position reached, the total duration, the signed change since
 * the drag began, and a per-mille progress bar. updateProgress stores the first position of a
 * gesture in startPosition and measures every later delta from it. Hiding through hideHandler
 * resets startPosition to -1, so the next gesture starts fresh. show schedules the hide 300 ms
 * later; hide sends it at once.
 */
package com.tencent.dreamreader.modules.video.view.progress;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.modules.video.utils.VideoReportUtils;

import java.util.Formatter;

/**
 * 快进控件，铺满父布局。
 */
public class SeekProgressView extends BaseProgressView {

    private ProgressBar progressBar;
    private TextView deltaText;
    private TextView currentText;
    private TextView totalText;

    // 此刻相对初始位置的变化量。
    private String deltaTime;
    // 当前快进到哪里了。
    private String currentTime;
    // 视频总时长。
    private String totalTime;
    // 进度条进度（千分比）。
    private long progressValue;

    // 开始拖动的时间，-1 表示未开始。
    private long startPosition = -1L;

    /**
     * Message 1 both hides the view and ends the current gesture by resetting startPosition;
     * message 0 only delays message 1 by 300 ms.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    this.sendEmptyMessageDelayed(1, 300);
                    break;
                case 1:
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    startPosition = -1L;
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public SeekProgressView(Context context, ViewGroup parent) {
        initView(context, parent);
    }

    @Override
    protected void initView(Context context, ViewGroup parent) {
        if (context == null || parent == null) {
            return;
        }

        this.context = context;
        this.parent = parent;
        // Inflated without a root, so layout params are set explicitly before adding to the
        // parent; the view stays GONE until the first update.
        view = LayoutInflater.from(this.context).inflate(R.layout.ia, null);
        progressBar = (ProgressBar) view.findViewById(R.id.a3j);
        deltaText = (TextView) view.findViewById(R.id.a3k);
        currentText = (TextView) view.findViewById(R.id.a3l);
        totalText = (TextView) view.findViewById(R.id.a3m);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        parent.addView(view);
        applyTheme();
        view.setVisibility(View.GONE);
    }

    public void updateProgress(long current, long total) {
        // A zero total returns before the division below; the first call of a gesture becomes the
        // reference for deltas.
        if (context == null || parent == null || total == 0) return;

        if (view == null) {
            initView(context, parent);
        }

        if (startPosition == -1L) {
            startPosition = current;
        }

        // 更新 “当前位置”
        currentTime = formatTime(current);

        // 更新“总时间”
        totalTime = formatTime(total);

        // 更新改变了多少时间。
        deltaTime = formatTime(Math.abs(current - startPosition));
        // The sign is decided on whole seconds: with start 60000 and current 61500, the difference
        // 1500 / 1000 is 1, giving +00:01, while a difference of 800 gives 0 and an unsigned
        // 00:00.
        if ((current - startPosition) / 1000 > 0) {
            deltaTime = "+" + deltaTime;
        } else if ((current - startPosition) / 1000 < 0) {
            deltaTime = "-" + deltaTime;
        }

        // Example: current 30000 of total 120000 gives 250.
        progressValue = (current * 1000) / total;

        // 更新下代表播放进度条。
        progressBar.setProgress((int) progressValue);
        deltaText.setText(deltaTime);
        totalText.setText("/" + totalTime);
        currentText.setText(currentTime);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        // Cancels a pending hide, so the overlay and the gesture's startPosition survive while
        // updates continue.
        hideHandler.removeMessages(1);
    }

    public void show() {
        hideHandler.sendEmptyMessage(0);
    }

    public void hide() {
        hideHandler.sendEmptyMessage(1);
    }

    /**
     * Hours appear only when nonzero: 65000 ms formats as 01:05 and 3725000 ms as 1:02:05;
     * sub-second remainders are dropped.
     */
    private String formatTime(long timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder);

        long totalSeconds = timeMs / 1000;
        formatBuilder.setLength(0);

        // 按需格式化
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            formatter.format("%02d:%02d", minutes, seconds);
        }
        return formatBuilder.toString();
    }

    /**
     * The current and delta texts use colour f3; the total text keeps its layout colour.
     */
    private void applyTheme() {
        Resources resources = context.getResources();
        VideoReportUtils.isFullScreenEnabled();

        if (currentText != null) {
            currentText.setTextColor(resources.getColor(R.color.f3));
        }

        if (deltaText != null) {
            deltaText.setTextColor(resources.getColor(R.color.f3));
        }

        if (progressBar != null) {
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.d7));
        }

    }
}
