/*
 * Hosts a WebView (the first child from XML) below an inflated header view that stretches while
 * the user pulls down on a page scrolled to its top, then shrinks back after release. When the
 * WebView is a BaseWebView, it reports overscroll to the listener, which sets overScrollState to
 * 1. onInterceptTouchEvent then takes the following move events, and onTouchEvent resizes the
 * header from the drag distance. On up or cancel, a Scroller drives computeScroll to shrink the
 * header back to zero. The header height is kept in its LayoutParams, which onMeasure reads and
 * onLayout uses to stack the header above the WebView.
 */
package com.tencent.x5webview.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Scroller;
import android.widget.TextView;

import com.tencent.news.utils.Log2;
import com.tencent.news.utils.platform.ScreenUtils;
import com.tencent.x5webview.handler.OverScrollListener;
import com.tencent.x5webview.WebViewResources;

public class OverScrollView extends ViewGroup {
    private WebView webView;
    private View headView;
    private TextView urlTipsView;

    public OverScrollView(Context context) {
        super(context);
        init(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * the max coefficient of overscroll tolerance
     */
    private float tolerance;
    /**
     * the max height of headview
     */
    private int maxHeadHeight = 200;
    /**
     * onTouchEvent MOTION_UP the previous height of headview
     */
    private int lastHeight;
    /**
     * MOTION_DOWN the value of y
     */
    private float lastY;
    /**
     * use Scroller to scroll from on state to another
     */
    private Scroller scroller;

    /**
     * overScrollState 0 motion down
     * overScrollState 1 dragging headview
     * overScrollState 2 scrolling
     */
    private int overScrollState = 0;

    /**
     * Both constructors call this before inflation finishes, so the Scroller exists before any
     * touch arrives.
     */
    private void init(Context context) {
        scroller = new Scroller(context);
        tolerance = Tolerance.HIGH.getValue();
    }

    public void setUrlTips(String tips) {
        // Null or empty tips are ignored, as is any call made before onFinishInflate has found the
        // tips view.
        if (!TextUtils.isEmpty(tips) && urlTipsView != null) {
            urlTipsView.setText(String.format(getResources().getString(WebViewResources.StringIds.url_tips), tips));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // The child is read before addView(headView, 0) moves it to index 1. A first child
            // that is not a WebView makes this cast throw.
            webView = (WebView) getChildAt(0);
        }
        headView = LayoutInflater.from(getContext()).inflate(WebViewResources.LayoutIds.overscroll_head, null);
        if (headView != null) {
            urlTipsView = (TextView) headView.findViewById(WebViewResources.IntegerIds.url_tips);
        }
        if (webView instanceof BaseWebView) {
            ((BaseWebView) webView).setOverScrollHandler(overScrollHandler);
        }
        addView(headView, 0);
        setHeadHeight(0);
        setHeadWidth(LayoutParams.MATCH_PARENT);
        // For example, a 1080 px wide screen gives a maximum of 216 px.
        maxHeadHeight = ScreenUtils.getScreenWidth() / 5;
    }

    @Override
    public void computeScroll() {
        Log2.i("OverScrollView", "computeScroll");
        // The header is not animated while a drag is resizing it (state 1).
        if (1 != overScrollState && scroller.computeScrollOffset()) {
            Log2.i("OverScrollView", "mLastHeight:" + lastHeight + "  mScroller.getCurrY():" + scroller.getCurrY());
            // The Scroller's y runs from 0 to lastHeight, so the height falls toward 0. For
            // example, lastHeight 120 and currY 30 give 90.
            int height = lastHeight - scroller.getCurrY();
            // When the target height equals the current measured height, one pixel is taken off so
            // each frame still changes the header.
            if (height != 0 && headView.getMeasuredHeight() == height) {
                height--;
            }
            setHeadHeight(height);
            // Redrawing calls computeScroll again, until computeScrollOffset returns false.
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header sits at the top and the WebView starts at the header's bottom. With a 100 px
        // header, the WebView's bottom lies 100 px past this view's bottom.
        int left = 0;
        int top = 0;
        int right = left + headView.getMeasuredWidth();
        int bottom = top + headView.getMeasuredHeight();
        headView.layout(left, top, right, bottom);
        top = bottom;

        left = 0;
        bottom = top + webView.getMeasuredHeight();
        right = left + webView.getMeasuredWidth();
        webView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // First let the headView measure...
        headView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getHeadHeight(), MeasureSpec.EXACTLY));
        // The WebView always gets the full height, so the header pushes it down instead of
        // shrinking it.
        webView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    private OverScrollListener overScrollHandler = new OverScrollListener() {

        @Override
        public void onOverScrolled(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            Log2.i("OverScrollView", "enter mOverScrollHandler  deltaY:" + deltaY);
            // Only a pull past 5 px while the page is at scroll position 0 starts a header drag.
            if (isWebViewAtTop() && deltaY < -5) {
                Log2.i("OverScrollView", "overScrollBy set Head  deltaY:" + deltaY);
                overScrollState = 1;
            }
        }
    };

    private boolean isWebViewAtTop() {
        // The top of the page means vertical scroll offset 0.
        return webView.getScrollY() == 0;
    }

    /**
     * set headview width
     */
    private void setHeadWidth(int width) {
        if (headView != null) {
            ViewGroup.LayoutParams p = headView.getLayoutParams();
            if (p != null) {
                p.width = width;
                headView.requestLayout();
            }
        }
    }

    /**
     * set headview height
     */
    private void setHeadHeight(int height) {
        Log2.i("OverScrollView", "setHeadHeight:" + height);
        // Negative heights are ignored. An upward drag that gives a negative value leaves the
        // header at its last size.
        if (headView != null && height >= 0) {
            ViewGroup.LayoutParams p = headView.getLayoutParams();
            if (p != null) {
                p.height = height;
                Log2.i("OverScrollView", "params.height:" + p.height);
                headView.requestLayout();
            }
        }
    }

    /**
     * get headview Height
     */
    private int getHeadHeight() {
        if (headView != null) {
            ViewGroup.LayoutParams p = headView.getLayoutParams();
            if (p != null) {
                return p.height;
            }
        }
        // With no header or no LayoutParams, the height counts as 0.
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log2.i("OverScrollView", "onInterceptTouchEvent");
        boolean intercepted = false;
        float y = ev.getY();
        ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log2.i("OverScrollView", "onInterceptTouchEvent ACTION_DOWN mLastY" + lastY);
                // Each gesture starts in state 0, and the drag distance is measured from this down
                // point.
                overScrollState = 0;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                Log2.i("OverScrollView", "onInterceptTouchEvent ACTION_MOVE" + "  y:" + y);
                // The listener has flagged an overscroll, so this move and later ones go to
                // onTouchEvent.
                if (1 == overScrollState) {
                    // Handled by self if overscrolled
                    intercepted = true;
                    Log2.i("OverScrollView", "onInterceptTouchEvent intercepted = true");
                } else {
                    Log2.i("OverScrollView", "onInterceptTouchEvent intercepted = false");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log2.i("OverScrollView", "onInterceptTouchEvent ACTION_UP");
                break;
            default:
                break;
        }
        return intercepted;
    }

    public void setTolerance(Tolerance t) {
        // Only the float value of the chosen constant is stored.
        tolerance = t.getValue();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                overScrollState = 0;
                Log2.i("OverScrollView", "ACTION_DOWN mLastY" + lastY);
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log2.i("OverScrollView", "ACTION_UP");
                // State 2 lets computeScroll animate, starting from the header's height at
                // release.
                overScrollState = 2;
                lastHeight = getHeadHeight();
                Log2.i("OverScrollView", "ACTION_UP mLastHeight:" + lastHeight);
                if (lastHeight > 0) {
                    Log2.i("OverScrollView", "startScroll mLastHeight:" + lastHeight);
                    //startX, startY -- Animation's start point
                    //lastHeight -- the distance of this Animation to do
                    //500 -- animationDuration
                    scroller.startScroll(0, 0, 0, lastHeight, 500);
                    //for callback computeScroll
                    invalidate();
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log2.i("OverScrollView", "ACTION_MOVE" + "  y:" + y);
                if (1 == overScrollState) {
                    // The offset is measured from the down point, truncated to whole pixels.
                    int deltaY = (int) (y - lastY);
                    Log2.i("OverScrollView", "ACTION_MOVE" + "  deltaY:" + deltaY + " MAX_HEAD_HEIGHT:" + maxHeadHeight);
                    double finalHeadHeight = 0;
                    double coefficient = 0.5;
                    // beyond the max height the head grows more slowly
                    if (deltaY * coefficient <= maxHeadHeight) {
                        finalHeadHeight = deltaY * coefficient;
                    } else {
                        finalHeadHeight = maxHeadHeight + (deltaY * coefficient - maxHeadHeight) * 0.2;
                    }
                    setHeadHeight((int) (finalHeadHeight));

                    // The move is consumed so the WebView does not scroll during the pull.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public enum Tolerance {
        /**
         * Each constant carries a fixed coefficient, from 0.9 for LOW down to 0.3 for HIGH.
         */
        LOW(0.9f), MIDDLE(0.6f), HIGH(0.3f);

        Tolerance(float tolerance) {
            mTolerance = tolerance;
        }

        float mTolerance;

        public float getValue() {
            return mTolerance;
        }
    }
}
