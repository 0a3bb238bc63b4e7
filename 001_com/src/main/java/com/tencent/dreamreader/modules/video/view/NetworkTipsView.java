/*
 * Dark panel that asks the user to play over mobile data. init inflates the layout and wires its
 * text view so that a tap calls the registered OnPlayClickListener. setVideoSize rewrites that
 * text to show the video's size.
 */
package com.tencent.dreamreader.modules.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.dreamreader.R;

import java.util.Locale;

public class NetworkTipsView extends LinearLayout {

    private TextView tipsText;

    private OnDismissListener dismissListener;
    private OnPlayClickListener playClickListener;

    public NetworkTipsView(Context context) {
        this(context, null);
    }

    public NetworkTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.gy, this);
        setBackgroundColor(Color.parseColor("#2B2E33"));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        tipsText = findViewById(R.id.zz);

        tipsText.setText("用流量播放");
        tipsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logDebug("#onClickPlay");
                // A tap before a listener is set does nothing beyond the debug log call.
                if (playClickListener != null) {
                    playClickListener.onPlayClick();
                }
            }
        });
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        playClickListener = listener;
    }

    public void setOnClickDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setVideoSize(long videoSize) {
        // A size of 0 or less restores the default text that init sets.
        if (videoSize <= 0) {
            tipsText.setText("用流量播放");
        } else {
            // Bytes are converted to MB, and below 0.1 MB the text is shown in KB instead.
            // Example: 51200 bytes is about 0.049 MB, so it shows 50.0KB; 10485760 bytes shows
            // 10.0MB.
            float fSize = videoSize * 1.0f / 1024 / 1024;
            if (fSize < 0.1) {
                // Locale.CHINA fixes the decimal separator as a point.
                tipsText.setText(String.format(Locale.CHINA, "%.1fKB流量", fSize * 1024));
            } else {
                tipsText.setText(String.format(Locale.CHINA, "%.1fMB流量", fSize));
            }
        }
    }

    public static void logDebug(String format, Object... args) {
    }

    public interface OnDismissListener {
    }

    public interface OnPlayClickListener {
        void onPlayClick();
    }
}
