/*
 * A full-screen, semi-transparent overlay with a retry button that its owner adds with attachTo
 * and removes with detach. A retry click calls the current listener, if any, and then detaches the
 * view, so the overlay disappears after each retry until it is attached again.
 */
package com.tencent.dreamreader.modules.video.view.coverview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.dreamreader.R;

/**
 * 直播封面错误提示
 */
public class LiveErrorView extends LinearLayout {
    public LiveErrorView(Context context) {
        this(context, null);
    }

    public LiveErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.el, this);
        setBackgroundColor(Color.parseColor("#d8000000"));
        // Being clickable, the overlay takes in touches so they do not reach the views beneath it.
        setClickable(true);
        setGravity(Gravity.CENTER);

        View retryBtn = findViewById(R.id.ty);
        retryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after construction
                // is the one that runs.
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
                detach();
            }
        });
    }

    public void setErrorCode(int what, int extra) {
    }

    /**
     * 将此view 应用到一个父ViewGroup中
     *
     * @param parent 父ViewGroup
     */
    public void attachTo(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        // A view can have only one parent, so it is removed from its current one before being
        // added; attaching twice to the same parent leaves a single copy.
        if (getParent() != null) {
            detach();
        }
        parent.addView(this);
    }

    /**
     * 从其父级ViewGroup中移除
     */
    public void detach() {
        // Does nothing when the view is not attached, so it can be called repeatedly.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private OnClickListener retryListener;

    /**
     * 设置重试按钮的监听事件
     */
    public void setOnRetryListener(OnClickListener onClickListener) {
        this.retryListener = onClickListener;
    }
}
