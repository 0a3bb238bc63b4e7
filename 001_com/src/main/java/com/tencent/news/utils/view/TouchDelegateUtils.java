package com.tencent.news.utils.view;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.tencent.news.utils.DebugUtils;

/**
 * 扩大View点击区域工具类
 */
public class TouchDelegateUtils {

    /**
     * View点击区域向四周扩大dimenRes的大小
     */
    public static void expandTouchArea(View view, int dimenRes) {
        // The same pixel offset from the dimension resource is applied on all four sides.
        int offset = view.getResources().getDimensionPixelSize(dimenRes);
        expandTouchArea(view, offset, offset, offset, offset);
    }

    /**
     * 扩大View的touch区域
     * 注意：这个方法只能View显示出来之后使用，如果View还没显示就调，请使用 {@link TouchDelegateUtils#expandTouchAreaLater(View, int, int, int, int)}
     * @param top 向上扩大top
     * @param bottom 向下扩大bottom
     * @param left 向左扩大left
     * @param right 向右扩大right
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        // getHitRect is only meaningful once the view is laid out, so calling this before layout
        // yields a rect built from zero bounds.
        DebugUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // The hit rect is in the parent's coordinates, which is what a TouchDelegate
                // installed on that parent expects.
                view.getHitRect(bounds);

                //上下左右4个维度的扩大
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                //父View布局类型需是View
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * 向四周各扩大size个像素
     */
    public static void expandTouchAreaLater(final View view, final int size) {
        expandTouchAreaLater(view, size, size, size, size);
    }

    /**
     * 给View扩大点击区域,可在Activity的onCreate中使用
     * @param view 要被扩大点击区域的View
     * @param left 扩大的左边
     * @param top  扩大的顶边
     * @param right 扩大的右边
     * @param bottom 扩大的底边
     */
    public static void expandTouchAreaLater(final View view, final int left, final int top, final int right, final int bottom) {
        // Argument order here is left, top, right, bottom, unlike expandTouchArea, which takes
        // top, bottom, left, right.
        if (view == null) return;
        final View parent = (View) view.getParent();
        if(parent != null && view != null){//这里推荐使用Post的方式,让Touch Delegate在View加载完成之后运行,也可以直接在onCreate中运行.
            // Posted to the parent's queue so the hit rect is read after the pending layout pass,
            // which is why this works from onCreate.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect bounds = new Rect();
                    view.getHitRect(bounds);//获取View的点击区域，这是一个矩形
                    bounds.top -= top;//上外边界往上扩展
                    bounds.left -= left;//左边边界往左扩
                    bounds.right += right;//右边边界往右扩
                    bounds.bottom += bottom;//底边边界往下扩
                    // Edges are clamped at 0 so the rect never starts above or left of the
                    // parent's origin; no clamp is applied against the parent's width or height.
                    bounds.top = bounds.top < 0 ? 0 : bounds.top;
                    bounds.left = bounds.left < 0 ? 0 : bounds.left;
                    bounds.right = bounds.right < 0 ? 0 : bounds.right;
                    bounds.bottom = bounds.bottom < 0 ? 0 : bounds.bottom;
                    //The delegate area is inside the parent, but larger.
                    // It's extending hit Rect of the view
                    // 把扩大的点击区域,扩散到父控件上
                    parent.setTouchDelegate(new TouchDelegate(bounds, view));
                }
            });
        }
    }

}
