/*
 * Receives PullRefreshRecyclerView's touch events; each boolean returned becomes that view's
 * answer.
 */
package com.tencent.dreamreader.components.view.PullToRefresh;

import android.view.MotionEvent;

public interface TouchEventHandler {
    public abstract boolean interceptTouch(MotionEvent e, boolean interceptTouch);
    public abstract boolean handleTouch(MotionEvent e, boolean interceptTouch);
}
