/*
 * A pull-to-refresh layout that declines mostly horizontal moves so sideways-scrolling children
 * keep them; only steep vertical moves reach the refresh logic.
 */
package com.tencent.dreamreader.common.View;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 水平方向的滑动不拦截，只响应垂直方向的下拉刷新
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout{

    private float lastX, lastY;

    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // 记录按下手指时的横纵坐标
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                // 获取当前手指的横纵坐标
                float curX = ev.getX();
                float curY = ev.getY();
                // Measured from the down point: 10 px across and 15 down gives 10 > 7.5, so it is
                // not intercepted.
                if (Math.abs(curX - lastX) > Math.abs(curY - lastY) * 0.5f ){
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
