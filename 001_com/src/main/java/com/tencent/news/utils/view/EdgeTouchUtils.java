/*
 * Detects a touch that starts within 25dp of the left edge of the view receiving it, and logs each
 * such touch.
 */
package com.tencent.news.utils.view;

import android.view.MotionEvent;

import com.tencent.news.utils.Log2;

/**
 * 边缘点击事件处理方法类
 */
public class EdgeTouchUtils {

    /**
     * 校验是否是点击到左边缘位置
     */
    public static boolean isLeftEdgeTouch(MotionEvent e) {
        int action = e.getAction();
        boolean isInClickEdge;

        // getX is relative to the receiving view, and only ACTION_DOWN counts, so moves or ups
        // inside the strip return false.
        isInClickEdge = e.getX() < DimenUtils.dpToPixelSize(25) ;

        if (action == MotionEvent.ACTION_DOWN && isInClickEdge) {
            Log2.d("clickedge","点击了屏幕左侧边缘");
            return true;
        }
        return false;
    }
}
