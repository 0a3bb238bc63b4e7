/*
 * Icon-and-bar progress overlay that is added to a parent container and starts hidden.
 * updateProgress makes it visible and cancels pending hides. show and hide both go through
 * hideHandler, which hides the view about 300 ms after show, or at once after hide.
 */
package com.tencent.dreamreader.modules.video.view.progress;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.dreamreader.R;

/**
 * 带图标的进度控件。
 */
public class IconProgressView extends BaseProgressView {

    private ProgressBar progressBar;
    private ImageView icon;

    /**
     * Message 0 only schedules message 1 after 300 ms; message 1 hides the view. The handler binds
     * to the looper of the thread that constructs this object.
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
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public IconProgressView(Context context, ViewGroup parent) {
        initView(context, parent);
    }

    @Override
    protected void initView(Context context, ViewGroup parent) {
        if (context == null || parent == null) return;
        this.context = context;
        this.parent = parent;
        // Inflated with no root, so MATCH_PARENT RelativeLayout params are set by hand before the
        // view is added to the parent.
        this.view = LayoutInflater.from(this.context).inflate(R.layout.ib, null);

        this.progressBar = (ProgressBar) view.findViewById(R.id.a3j);
        this.icon = (ImageView) view.findViewById(R.id.a3n);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        this.parent.addView(view);
        applyTheme();
        view.setVisibility(View.GONE);
    }

    // 更新进度
    public void updateProgress(int percentage) {
        if (context == null || parent == null) return;

        if (view == null) {
            initView(context, parent);
        }

        // Zero percent shows drawable ha; any other value shows hb.
        if (percentage == 0) {
            icon.setImageResource(R.drawable.ha);
        } else {
            icon.setImageResource(R.drawable.hb);
        }

        progressBar.setProgress(percentage);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        // Drops a queued hide so a view that is still receiving updates stays on screen; show must
        // be called again to start the delayed hide.
        hideHandler.removeMessages(1);
    }

    public void show() {
        hideHandler.sendEmptyMessage(0);
    }

    public void hide() {
        hideHandler.sendEmptyMessage(1);
    }

    private void applyTheme() {
        if (progressBar != null) {
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.d7));
        }
    }
}
