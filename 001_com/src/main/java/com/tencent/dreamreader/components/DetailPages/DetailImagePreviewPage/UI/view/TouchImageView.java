/*
 * Shows a bitmap that can be zoomed and panned inside an image view, turning raw touch events into
 * taps, double taps, long presses, drags, flings and pinches that all edit one shared imageMatrix.
 * setImageBitmap scales very large images down. For any non-default bitmap taller than one screen
 * width, it slices the bitmap into tiles one screen width tall, and onDraw paints them under the
 * matrix's translation and scale. onMeasure and onSizeChanged call initBitmapPosition, which sets
 * the fit scale and offsets that the scroll limits, zoom bounds and edge flags depend on. Click
 * and long-press messages go through ClickMessageHandler, while auto-scroll, pending-tap and stop
 * messages go through AnimationMessageHandler. Parent containers ask interceptTouchEvent and
 * handleTouchEvent whether to keep a horizontal swipe.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.tencent.dreamreader.components.slidingout.SlideDisableCallback;
import com.tencent.dreamreader.modules.animation.FadeImageAnimation;
import com.tencent.dreamreader.modules.animation.MatrixTranslateAnimation;
import com.tencent.dreamreader.modules.image.ImageLoader2.ImageResult;
import com.tencent.dreamreader.modules.image.ImageTaskController;
import com.tencent.dreamreader.modules.image.cache.BitmapLoader;
import com.tencent.dreamreader.modules.scheduler.TaskScheduler;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.image.BitmapUtils;
import com.tencent.news.utils.platform.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * Implements TouchEventDispatcher so a parent can route events through interceptTouchEvent and
 * handleTouchEvent, and ImageTaskController so image-load results reach onImageReady.
 */
@SuppressLint({"NewApi"})
public class TouchImageView extends SelfDownloadImageView implements TouchEventDispatcher, ImageTaskController {

    /**
     * 双击评判标准，不超过600ms
     */
    private static final long DOUBLE_TAP_TIMEOUT = 600;
    /**
     * 手指移动距离小于touchSlop时，判断为单击，否则为fling
     */
    private static int touchSlop;

    // Called from ACTION_MOVE while an unzoomed long image is dragged down past the top or up past
    // the bottom; it can fire on every move event of such a drag.
    public interface OverScrollListener {
        void onOverScroll();
    }

    // Stays -1 until setIndexInParent assigns a position; getIndexInParent returns it unchanged.
    private int indexInParent = -1;

    private String logTag = "TouchImageView";

    // Starts true, so init picks CENTER_INSIDE; setImageBitmap sets it true only when the bitmap
    // equals the loader's default bitmap, and while it is true pinching, tiling and auto-scroll
    // are skipped.
    private boolean isSmallImage = true;

    // Holds the bitmap as kept by setImageBitmap, after any downscaling.
    private Bitmap bitmap = null;

    /**
     * 将大图按照手机屏幕的宽度切分成多个Bitmap
     */
    private Bitmap[] bitmapTiles = null;
    // The one transform that gestures, flings, zoom frames and tile drawing all read and write;
    // setImageMatrix pushes it to the view after each change.
    private Matrix imageMatrix = new Matrix();
    private Matrix tempMatrix = new Matrix();
    // Snapshot of imageMatrix taken at ACTION_DOWN and when a second finger goes down or lifts.
    private Matrix savedMatrix = new Matrix();

    // Reused buffer for readMatrixValues and the scale listener; allocated in init, so it is null
    // before init runs.
    private float[] matrixValues;

    // Set the first time either dispatcher method runs, so edge flags exist before the first
    // intercept decision.
    private boolean hasCheckedLongImage = false;
    // True once initBitmapPosition has laid the image out; while true, a later call lays it out
    // again only if isBitmapSizeChanged reports new bitmap dimensions or SwitchState is enabled.
    // onSizeChanged and a height change in onMeasure clear it.
    private boolean needsReset = false;
    // 0 idle, 1 one-finger drag (set on ACTION_DOWN), 2 pinch (set by onScaleBegin, or when two
    // fingers go down more than 10 px apart).
    private int touchMode = 0;

    // Sizes recorded by isBitmapSizeChanged and compared by isViewSizeChanged; they start at 0, so
    // the first check after a bitmap loads reports a change.
    private float lastBitmapWidth;
    private float lastBitmapHeight;
    private float lastViewWidth = 0;
    private float lastViewHeight = 0;
    // 初始偏移量
    private float initOffsetX;
    // Half of the free space left around the fitted bitmap on each axis, from initBitmapPosition;
    // set to 0 for long images and used by updateScrollBounds to subtract the margins.
    private float initOffsetY;
    // Bitmap size in pixels after setImageBitmap's downscaling, before the matrix scale.
    private float bitmapWidth;
    private float bitmapHeight;

    // Size on screen at currentScale 1, after the fit scale; multiplying by currentScale gives the
    // size currently shown.
    private float originalWidth;
    private float originalHeight;

    // 控件的宽度和高度
    private float viewWidth;
    // Set from the measure spec in onMeasure and again from the new size in onSizeChanged.
    private float viewHeight;
    // 图片加载完成时的缩放比例
    private float fitScale;

    // Position at the previous move event; each ACTION_MOVE moves by the difference from it, so
    // drags are applied step by step.
    private PointF lastTouchPoint = new PointF();
    private PointF midPoint = new PointF();
    // Where the gesture began; used for tap slop, over-scroll direction, the swipe-direction
    // ratio, and as the focus when a double tap zooms in.
    private PointF startPoint = new PointF();

    // Time of the previous fling frame; onDraw multiplies the velocity in px/ms by the elapsed ms
    // to get each step.
    private long lastFlingTime = 0;

    private VelocityTracker velocityTracker;

    // Velocity in px/ms, capped at 20 by computeCurrentVelocity(1, 20), recomputed on every touch
    // event and multiplied by 0.9 on each fling frame.
    private float velocityX;
    private float velocityY;

    // Translation cached from the matrix, refreshed only by readMatrixValues, so code that changes
    // the matrix must call it before reading these.
    private float translateX;
    private float translateY;
    // How far the image reaches past the view at currentScale, from updateScrollBounds or onScale.
    // Example: view 1080 wide, initOffsetX 0, scale 2 gives 2160 - 1080 = 1080.
    private float maxScrollX;
    private float maxScrollY;
    // 缩放
    private float currentScale = 1;
    // Width or height fit ratio last chosen by computeFitScale while SwitchState is enabled, or 1
    // for images 150 px wide or less; updateTranslateBounds uses it to size the auto-scroll
    // distance.
    private float bitmapScale = 1;
    private float minScale = 1;
    private float maxScale = 3;
    // Finger spacing at the last applied step of the fallback pinch; starting at 1 keeps the first
    // ratio from dividing by 0.
    private float pinchDistance = 1;
    // Set when a pinch begins or a double tap zooms in, and not cleared in this class.
    private boolean isScaling;
    private PointF dragDelta = new PointF(0, 0);

    // Time of the last tap that may still become a double tap; reset to 0 after a double tap, so a
    // third tap starts a new pair.
    private long lastTapTime = 0;
    // Set on ACTION_UP and cleared on DOWN, on MOVE or when the velocity has decayed; onDraw
    // advances a fling only while it is set.
    private boolean isFlinging = false;
    // One handle serves both the click task and the long-press task, so cancelPendingClick cancels
    // whichever was scheduled last.
    private String pendingTaskId;
    private boolean pendingClick = false;
    // Set when the 500 ms long-press message is handled; on the next ACTION_UP it blocks the
    // delayed click and the auto-scroll. Cleared on ACTION_DOWN.
    private boolean longPressFired = false;

    // Reused by onDraw for every tile so drawing does not allocate.
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private float[] matrixValuesBuffer = new float[9];
    private boolean zoomToOriginalSize = false;

    // Fixed when the view is built; it sets the tile height, the width that wide images are scaled
    // to, and through maxTileHeight the height cap.
    private final int screenWidth = ScreenUtils.getScreenWidth(); // 手机屏幕的宽度
    // Taller images are scaled down so their height equals this, which also limits the tile count
    // to ten.
    private final int maxTileHeight = screenWidth * 10; // 切分多个图片的上限
    private final float zoomStep = 1.2f;

    // Which rule computeFitScale chose; here only fitModeFill changes behaviour, shortening the
    // wait after auto-scroll to 700 ms.
    private int fitMode = 0;
    private final int fitModeNone = 0;
    private final int fitModeFill = 1;
    private final int fitModeWidth = 2;
    private final int fitModeHeight = 3;
    private final int fitModeCenter = 4;

    // While true, translateBy and initBitmapPosition return at once and onDraw skips the fling;
    // cleared when scaleInAnimation ends.
    private boolean isAnimating = false;
    private boolean isLongImage = false;
    // Recomputed by updateEdgeFlags after matrix changes; handleTouchEvent reads the left flag and
    // interceptTouchEvent the right one to let a horizontal swipe pass to the parent.
    public boolean atLeftEdge = false;
    public boolean atTopEdge = false;
    public boolean atRightEdge = false;
    public boolean atBottomEdge = false;

    // The overridden setters keep the listeners here rather than handing them to View;
    // ClickMessageHandler calls them after performClick and performLongClick.
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    // Runs zoomRunnable frames every 10 ms on the looper of the thread that built the view.
    private Handler mainHandler = new Handler();
    // Built in init; when it ends, message 2 is sent after 20 ms to stop animations.
    private FadeImageAnimation scaleInAnimation;
    private FadeImageAnimation pendingAnimation;
    // Computed by updateTranslateBounds; startScrollAnimation scrolls by this distance and derives
    // its duration from it.
    private float overflowBottom;
    // Per-frame scale change of the double-tap zoom; while it is non-zero the touch listener
    // swallows every event, and onDraw skips drawing when there are no tiles.
    private float scrollStep = 0;

    // Held as Object and cast where used; it is created only for non-default bitmaps, and while it
    // is null the fallback pinch in ACTION_MOVE handles mode 2.
    private Object scaleDetector;
    private ClickMessageHandler clickHandler = null;
    private SlideDisableCallback slidingPanel;
    private OverScrollListener overScrolledListener = null;
    // True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; read through getHasEatDown.
    private boolean hasEatDown = false;

    // Both constructors mark the view clickable before init installs the touch listener.
    public TouchImageView(Context context) {
        super(context);
        super.setClickable(true);
        init();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        init();
    }

    /**
     * 处理点击事件
     */
    static class ClickMessageHandler extends Handler {
        /**
         * A weak reference lets the view be collected while messages are still queued;
         * handleMessage drops the message if it was.
         */
        private final WeakReference<TouchImageView> viewRef;

        ClickMessageHandler(TouchImageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        /**
         * what 0 is a confirmed single tap, sent 600 ms after release; what 1 is a long press,
         * sent 500 ms after ACTION_DOWN, which also stops auto-scrolling and sets longPressFired
         * so the coming ACTION_UP schedules no click.
         */
        @Override
        public void handleMessage(Message msg) {
            TouchImageView view = this.viewRef.get();
            if (view != null) {
                if (msg.what == 0) {
                    view.performClick();
                    if (view.clickListener != null) {
                        view.clickListener.onClick(view);
                    }
                } else if (msg.what == 1) {
                    view.longPressFired = true;
                    view.autoScrolling = false;
                    view.performLongClick();
                    if (view.longClickListener!=null){
                        view.longClickListener.onLongClick(view);
                    }
                }
            }
        }
    }

    // Posts its action code through clickHandler, so the click itself is performed on that
    // handler's thread.
    private class ClickTask extends TimerTask {
        private int action = 0;

        public ClickTask(int action) {
            this.action = action;
        }

        @Override
        public void run() {
            clickHandler.sendEmptyMessage(action);
        }
    }

    /**
     * 手势缩放
     *
     * @see android.view.ScaleGestureDetector.SimpleOnScaleGestureListener
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Setting touchMode to 2 takes the ACTION_MOVE handling out of the one-finger drag branch
         * while the pinch lasts.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            isScaling = true;
            touchMode = 2;
            return true;
        }

        /**
         * Does nothing to the matrix while SwitchState is enabled.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (SwitchState.isEnabled())
                return true;
            float scaleFactor = detector.getScaleFactor();
            float lastScale = currentScale;
            currentScale *= scaleFactor;
            // If a step would pass a bound, the factor is shrunk to land exactly on it. Example:
            // currentScale 2.8 and factor 1.2 give 3.36 > 3, so the factor becomes 3 / 2.8 ≈ 1.071
            // and currentScale becomes 3.
            if (currentScale > maxScale) {
                currentScale = maxScale;
                scaleFactor = maxScale / lastScale;
            } else if (currentScale < minScale) {
                currentScale = minScale;
                scaleFactor = minScale / lastScale;
            }
            // Scroll limits at the new scale; initOffsetX times currentScale removes the margins
            // on both sides.
            maxScrollX = viewWidth * currentScale - viewWidth
                    - (2 * initOffsetX * currentScale);
            maxScrollY = viewHeight * currentScale - viewHeight
                    - (2 * initOffsetY * currentScale);

            // While the image still fits the view on either axis, scaling is about the view
            // centre; once it overflows both axes, it is about the fingers' focus.
            if (originalWidth * currentScale <= viewWidth
                    || originalHeight * currentScale <= viewHeight) {
                imageMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2,
                        viewHeight / 2);
                // On zoom-out, an image narrower than the view is limited only vertically, to
                // between -maxScrollY - viewHeight/2 and viewHeight/2; otherwise only
                // horizontally, to between -maxScrollX and 0.
                if (scaleFactor < 1) {
                    imageMatrix.getValues(matrixValues);
                    float x = matrixValues[2];
                    float y = matrixValues[5];
                    if (Math.round(originalWidth * currentScale) < viewWidth) {
                        if (y < (-maxScrollY - viewHeight / 2)) {
                            imageMatrix.postTranslate(0, -(y + maxScrollY
                                    + viewHeight / 2));
                        } else if (y > (viewHeight / 2)) {
                            imageMatrix.postTranslate(0, -y + viewHeight / 2);
                        }
                    } else {
                        if (x < -maxScrollX) {
                            imageMatrix.postTranslate(-(x + maxScrollX), 0);
                        } else if (x > 0) {
                            imageMatrix.postTranslate(-x, 0);
                        }
                    }
                }
            } else {
                imageMatrix.postScale(scaleFactor, scaleFactor,
                        detector.getFocusX(), detector.getFocusY());
                imageMatrix.getValues(matrixValues);
                float x = matrixValues[2];
                float y = matrixValues[5];
                // Zooming out about a focus can open a gap, so x is pulled into -maxScrollX..0 and
                // y into -maxScrollY - viewHeight/2..viewHeight/2.
                if (scaleFactor < 1) {
                    // x
                    if (x < -maxScrollX) {
                        imageMatrix.postTranslate(-(x + maxScrollX), 0);
                    } else if (x > 0) {
                        imageMatrix.postTranslate(-x, 0);
                    }
                    // y
                    if (y < (-maxScrollY - viewHeight / 2f)) {
                        imageMatrix.postTranslate(0, -(y + maxScrollY + viewHeight / 2f));
                    } else if (y > viewHeight / 2f) {
                        imageMatrix.postTranslate(0, -y + viewHeight / 2f);
                    }
                }
            }
            // A zero move reapplies translateBy's limits and centring at the new scale and
            // refreshes the edge flags.
            translateBy(0, 0);
            updateEdgeFlags();

            return true;
        }
    }

    // Message 0 starts auto-scroll, 1 dispatches the pending slide tap, 2 stops animations; it
    // holds the view weakly.
    private AnimationMessageHandler mHandler = new AnimationMessageHandler(this);

    // Returns the flag last stored by checkIsLongImage rather than checking again.
    public boolean isLongImage() {
        return isLongImage;
    }

    // True only when the image is pulled at least 1 px below the top (translation Y ≥ 1), not when
    // it merely touches the top.
    private boolean isAtTop() {
        if(imageMatrix!=null) {
            float matrixY = 0;
            boolean result = false;
            float[] values = new float[9];
            imageMatrix.getValues(values);
            matrixY = values[Matrix.MTRANS_Y];
            if(matrixY >= 1.0)
                result= true;
            return result;
        } else {
            return false;
        }
    }

    // Compares the absolute Y translation with originalHeight minus the screen height plus 1.
    // Example: originalHeight 5000 and screen 2000 give true once |ty| > 3001.
    private boolean isAtBottom(){
        if (imageMatrix!=null){
            float matrixY = 0f;
            boolean result = false;
            float[] values = new float[9];
            imageMatrix.getValues(values);
            matrixY = values[Matrix.MTRANS_Y];
            matrixY = Math.abs(matrixY);
            if(matrixY > (originalHeight -ScreenUtils.getScreenHeight()+1)) {
                result = true;
            }
            return result;
        }
        return false;
    }

    // Acts only on long images, and checkIsLongImage also refreshes isLongImage; an overshoot at
    // the top snaps to 0 and one at the bottom snaps to the last screen.
    public void resetAtEdge() {
        if(!checkIsLongImage()) {
            return;
        }
        if(isAtTop()) {
            resetAtTop();
        }
        if(isAtBottom()) {
            resetAtBottom();
        }
    }

    // Writes translation Y straight to 0, leaving scale and X as they are; any exception is
    // swallowed.
    public void resetAtTop() {
        if (imageMatrix != null) {
            try {
                float[] matrixValues = new float[9];
                imageMatrix.getValues(matrixValues);
                float transY = matrixValues[5];
                matrixValues[5] = 0;
                imageMatrix.setValues(matrixValues);
                setImageMatrix(imageMatrix);
                invalidate();
                log("@resetAtTop() transY(before:" + transY + "/after:0)");
            } catch(Exception e) {
            }

        }
    }

    public void resetAtBottom(){
        if(imageMatrix !=null) {
            try {
                float[] matrixValues = new float[9];
                imageMatrix.getValues(matrixValues);
                float transY = matrixValues[5];
                // Lines the image bottom up with the screen bottom. Example: originalHeight 5000
                // and screen 2000 give ty = -3000.
                matrixValues[5] = -(originalHeight -ScreenUtils.getScreenHeight());
                imageMatrix.setValues(matrixValues);
                setImageMatrix(imageMatrix);
                invalidate();
                log("@resetAtBottom() transY(before:" + transY + "/after:" + matrixValues[5] + ")");
            } catch(Exception e){
            }
        }
    }

    private void dumpMatrix(){
        // Returns at once unless DebugUtils reports a debug build.
        if(!DebugUtils.isDebug()) {
            return;
        }
        if(imageMatrix == null) {
            log("@dumpMatrix(), matrix == null");
            return;
        }
        float[] matrixValues = new float[9];
        imageMatrix.getValues(matrixValues);
        float tranx = matrixValues[2];
        StringBuilder sb = new StringBuilder();
        sb.append("@dumpMatrix()");
        sb.append(", tranxY:" + matrixValues[5] + "/orgHeight:"+originalHeight);
        log(sb.toString());
    }

    public void setZoomToOriginalSize(boolean zoom) {
        this.zoomToOriginalSize = zoom;
    }

    // Panel whose slide gesture setSlideDisabled toggles; while null, no panel is touched.
    public void setSlidingView(SlideDisableCallback slidingPanelLayout) {
        this.slidingPanel = slidingPanelLayout;
    }

    /**
     * 所有的双击事件，或者其他的事件，只要不是单击，都取消之前挂起的单击事件
     */
    private void cancelPendingClick() {
        // Cancels only when a task is flagged pending and has an ID, then clears both, so a second
        // call does nothing.
        if (pendingClick && !TextUtils.isEmpty(pendingTaskId)) {
            TaskScheduler.getInstance().cancel(pendingTaskId);
            pendingClick = false;
            pendingTaskId = "";
        }
    }


    public boolean getHasEatDown(){
        return hasEatDown;
    }




    // Called from both constructors. The starting translate of (1, 1) leaves translation Y at 1,
    // which isAtTop counts as pulled down, until initBitmapPosition resets the matrix.
    protected void init() {
        clickHandler = new ClickMessageHandler(this);
        imageMatrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        initScaleInAnimation();
        if (isSmallImage) {
            setScaleType(ScaleType.CENTER_INSIDE);
        } else {
            setScaleType(ScaleType.MATRIX);
        }
        // touchSlop is static, so each instance writes the same application-wide value into it.
        touchSlop = ViewConfiguration.get(Application.getInstance()).getScaledTouchSlop();
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // While a double-tap zoom is running, every event is consumed and ignored.
                if (scrollStep != 0) {
                    return true;
                }

                // Velocity is tracked for every event, in px per ms and capped at 20, before the
                // action is known.
                trackVelocity(ev);
                velocityTracker.computeCurrentVelocity(1, 20);
                velocityX = velocityTracker.getXVelocity();//计算手在滑动时，X轴上的运动速度(px/ms)
                velocityY = velocityTracker.getYVelocity();//计算手在滑动时，Y轴上的运动速度

                MotionEventWrapper event = MotionEventWrapper.create(ev);

                // The detector sees each event first, so a pinch can change the matrix before the
                // switch below; any exception it throws is swallowed.
                try {
                    if (scaleDetector != null) {
                        ((ScaleGestureDetector) scaleDetector).onTouchEvent(ev);
                    }
                } catch (Exception e) {
                    // ignore
                }
                // Refreshes translateX and translateY after the detector may have moved the
                // matrix.
                readMatrixValues();
                PointF currentPoint = new PointF(event.getX(), event.getY());//获取当前点
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        cancelPendingClick();
                        hasEatDown = false;

                        // Every release starts a fling with the last velocity; onDraw carries it
                        // on and ends it once the velocity decays.
                        isFlinging = true;
                        lastFlingTime = System.currentTimeMillis();
                        touchMode = 0;

                        int xDiff = (int) Math.abs(event.getX() - startPoint.x);
                        int yDiff = (int) Math.abs(event.getY() - startPoint.y);
                        // The gesture counts as a tap only if it stayed within touchSlop on both
                        // axes. A second tap within DOUBLE_TAP_TIMEOUT (600 ms) toggles zoom. A
                        // first tap sends the click after 600 ms, unless a later event cancels it
                        // first.
                        if (xDiff < touchSlop && yDiff < touchSlop) {// 单击、双击事件
                            long now = System.currentTimeMillis();
                            // Example: taps released at 0 ms and 450 ms; the second is within 600
                            // ms, so the first tap's pending click is cancelled and the zoom
                            // toggles.
                            if (now - lastTapTime <= DOUBLE_TAP_TIMEOUT) {
                                // 当两次点击的时间间隔小于预定时间时则认为双击
                                cancelPendingClick();
                                toggleZoom();

                                lastTapTime = 0;
                            } else if (!longPressFired) {
                                // 等待看是否有第二次点击，延迟发出单击消息
                                lastTapTime = now;
                                cancelPendingClick();
                                pendingTaskId = TaskScheduler.getInstance().schedule(
                                        new ClickTask(0), DOUBLE_TAP_TIMEOUT);
                                pendingClick = true;
                            }
                        } else if (SwitchState.isEnabled() && !longPressFired && !isSmallImage) {
                            // 普通滑动事件
                            autoScrolling = true;
                            // With SwitchState enabled, a release that moved too far to be a tap
                            // starts the auto-scroll animation for a non-default image; onDraw
                            // then skips the fling.
                            mHandler.sendEmptyMessage(0);
                        }
                        invalidate();
                        break;
                    // Every press schedules a long press 500 ms ahead; moving past touchSlop,
                    // releasing, cancelling or adding a finger cancels it first.
                    case MotionEvent.ACTION_DOWN:
                        cancelPendingClick(); // 防止前一个事件的任务未取消的问题
                        hasEatDown = true;
                        // 延迟发出长按消息
                        pendingTaskId = TaskScheduler.getInstance().schedule(
                                new ClickTask(1), 500);
                        pendingClick = true;
                        longPressFired = false;

                        isFlinging = false;
                        savedMatrix.set(imageMatrix);
                        lastTouchPoint.set(event.getX(), event.getY());
                        startPoint.set(lastTouchPoint);
                        touchMode = 1;
                        // A new touch stops the auto-scroll animation and its queued messages
                        // unless isAnimating is set.
                        if (mHandler != null && !isAnimating) {
                            cancelAnimations();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isFlinging = false;
                        if (touchMode == 1) {// 滑动事件
                            log("_MOVE, mode=DRAG");
                            dumpMatrix();
                            // isScaling is not cleared in this class, so after the first pinch or
                            // zoom-in every drag that is not at the left edge disables the sliding
                            // panel.
                            if (isScaling && !atLeftEdge){
                                setSlideDisabled(true);
                            }
                            // Over-scroll is reported only for an unzoomed long image: pulling
                            // down when already past the top, or pushing up when already past the
                            // bottom.
                            if (isLongImage() && !isZoomed()
                                    && overScrolledListener != null) {
                                if (currentPoint.y > startPoint.y && isAtTop()) {
                                    overScrolledListener.onOverScroll();
                                }
                                if (currentPoint.y < startPoint.y && isAtBottom()) {
                                    overScrolledListener.onOverScroll();
                                }
                            }

                            // Once movement passes touchSlop on either axis the gesture is a drag:
                            // the dismiss listener is told, and the pending click or long press is
                            // cancelled.
                            if (Math.abs(currentPoint.x - startPoint.x) > touchSlop
                                    || Math.abs(currentPoint.y - startPoint.y) > touchSlop) {
                                if (dismissListener != null) {
                                    dismissListener.onDismiss();
                                }
                                cancelPendingClick();
                            }
                            // Moves by the change since the previous event; lastTouchPoint then
                            // advances, so translateBy clamps each step on its own.
                            float distanceX = currentPoint.x - lastTouchPoint.x;
                            float distanceY = currentPoint.y - lastTouchPoint.y;
                            translateBy(distanceX, distanceY);
                            dragDelta.set(distanceX, distanceY);

                            lastTouchPoint.set(currentPoint.x, currentPoint.y);
                        } else if (scaleDetector == null && touchMode == 2) { // 无ScaleGestureDetector时自定义缩放
                            if (isSmallImage) {
                                break;
                            }
                            // A step is applied only when the spacing has changed by 10 to 50 px
                            // since the last applied step: smaller changes wait to add up and
                            // larger jumps are skipped. Example: spacing 300 then 340 gives scale
                            // 340 / 300 ≈ 1.133.
                            float pDistance = getSpacing(event);
                            if (ev.getPointerCount() >= 2
                                    && 10f <= Math.abs(pinchDistance - pDistance)
                                    && Math.abs(pinchDistance - pDistance) <= 50) {
                                float scale = pDistance / pinchDistance;
                                pinchDistance = pDistance;

                                // 调整scale
                                float tempScale = scale;
                                float oldScale = currentScale;
                                currentScale *= scale;
                                if (currentScale > maxScale) {
                                    currentScale = maxScale;
                                    tempScale = maxScale / oldScale;
                                } else if (currentScale < minScale) {
                                    currentScale = minScale;
                                    tempScale = minScale / oldScale;
                                }
                                updateScrollBounds();
                                // 调整完毕
                                if (originalWidth * currentScale <= viewWidth
                                        || originalHeight * currentScale <= viewHeight) {
                                    imageMatrix.postScale(tempScale, tempScale,
                                            viewWidth / 2, viewHeight / 2);
                                    if (tempScale < 1) {
                                        readMatrixValues();
                                        if (tempScale < 1) {
                                            centerImage();
                                        }
                                    }
                                } else {
                                    PointF pinchCenter = getMidPoint(event);
                                    imageMatrix.postScale(tempScale, tempScale,
                                            pinchCenter.x, pinchCenter.y); // 缩放处理，以两指中点为缩放中心
                                    readMatrixValues();
                                    if (tempScale < 1) {
                                        // When shrinking, the translation is pulled back into
                                        // -maxScroll..0 on each axis, so no gap opens at an edge.
                                        if (translateX < -maxScrollX) {// 缩小时不能左移
                                            imageMatrix.postTranslate(-(translateX + maxScrollX), 0);
                                        } else if (translateX > 0) {// 缩小时不能右移
                                            imageMatrix.postTranslate(-translateX, 0);
                                        }
                                        if (translateY < -maxScrollY) {// 缩小时不能上移
                                            imageMatrix.postTranslate(0, -(translateY + maxScrollY));
                                        } else if (translateY > 0) {// 缩小时不能下移
                                            imageMatrix.postTranslate(0, -translateY);
                                        }
                                    }
                                }
                                updateEdgeFlags();
                            }
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        cancelPendingClick();
                        hasEatDown = false;
                        break;

                    // Lifting one of several fingers ends the pinch: mode returns to 0, velocity
                    // is zeroed so no fling follows, and the spacing is measured again.
                    case MotionEvent.ACTION_POINTER_UP:
                        cancelPendingClick();
                        if (autoScrolling) {
                            break;
                        }
                        touchMode = 0;
                        velocityX = 0;
                        velocityY = 0;
                        savedMatrix.set(imageMatrix);
                        pinchDistance = getSpacing(event);
                        break;
                    // Pinch mode starts only when the two fingers are more than 10 px apart.
                    case MotionEvent.ACTION_POINTER_DOWN://非第一个手指下压
                        cancelPendingClick();
                        if (autoScrolling) {
                            break;
                        }
                        cancelPendingClick();
                        pinchDistance = getSpacing(event);

                        if (pinchDistance > 10f) {
                            savedMatrix.set(imageMatrix);
                            computeMidPoint(midPoint, event);
                            touchMode = 2;
                        }

                        break;
                }
                // The matrix is pushed after every event; returning false lets the view's own
                // touch handling run as well.
                setImageMatrix(imageMatrix);
                invalidate();
                return false;
            }
        });
    }

    // Records the overflow and builds an 800 ms fade from 1 to 0; the animation is not started
    // here.
    private void initScaleInAnimation() {
        updateTranslateBounds();
        scaleInAnimation = new FadeImageAnimation(this,1f,0f,0);
        scaleInAnimation.setFillAfter(true);
        scaleInAnimation.setDuration(800);
        scaleInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                mHandler.sendEmptyMessageDelayed(2, 20);
            }
        });
    }

    /**
     * 缩放
     */
    private void toggleZoom() {
        // With SwitchState enabled, a double tap starts auto-scroll for a non-default image
        // instead of zooming, unless a long press has fired.
        if (SwitchState.isEnabled()) {
            if (!longPressFired) {
                if (isSmallImage) {
                    return;
                }

                autoScrolling = true;
                mHandler.sendEmptyMessage(0);
            }

            return;
        }


        // From fitted scale it zooms to maxScale, and from any other scale back to minScale, in
        // steps of a tenth of the gap, one every 10 ms. Example: maxScale 3 and currentScale 1
        // give steps of 0.2.
        if (currentScale == 1) {
            isScaling = true;
            scrollStep = (maxScale - currentScale) / 10;
        } else {
            scrollStep = (minScale - currentScale) / 10;
        }
        mainHandler.postDelayed(zoomRunnable, 10L);
    }

    /**
     * 逐帧缩放，直到达到最大或最小缩放比例
     */
    private Runnable zoomRunnable = new Runnable() {

        // Each frame scales by new / old scale so the matrix ends on the target; zooming in
        // centres on the tap point, zooming out on the view centre.
        @Override
        public void run() {
            boolean end = false;// 缩放结束的标志
            float scale = currentScale + scrollStep;
            // Reaching a bound clamps the scale and ends the animation, but that last frame is
            // still applied.
            if (scale < minScale) {
                scale = minScale;
                end = true;
            } else if (scale > maxScale) {
                scale = maxScale;
                end = true;
            }

            if (scrollStep > 0) {
                imageMatrix.postScale(scale / currentScale, scale / currentScale, startPoint.x,
                        startPoint.y);
                currentScale = scale;
            } else {
                imageMatrix.postScale(scale / currentScale, scale / currentScale, viewWidth / 2,
                        viewHeight / 2);
                currentScale = scale;
            }
            updateScrollBounds();
            translateBy(0, 0);
            setImageMatrix(imageMatrix);
            invalidate();
            if (!end) {
                mainHandler.postDelayed(zoomRunnable, 10L);// 动画效果
            } else {
                // Zeroing scrollStep lets the touch listener and tile drawing resume.
                scrollStep = 0;
            }
        }
    };

    // If built with a null view, viewRef stays null and every message is dropped.
    private static class AnimationMessageHandler extends Handler {
        private WeakReference<TouchImageView> viewRef ;

        public AnimationMessageHandler(TouchImageView view) {
            if (view != null) {
                viewRef = new WeakReference<TouchImageView>(view);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == msg) {
                return;
            }
            TouchImageView view = null;
            if (null != this.viewRef) {
                view = this.viewRef.get();
            }

            if (null == view) {
                return;
            }

            if (msg.what == 0) {
                view.startScrollAnimation();
            } else if (msg.what == 1) {
                view.dispatchPendingTap();
            } else if (msg.what == 2) {
                view.stopAnimations();
            }
        }
    };

    // Pausing also returns to the fitted zoom and re-enables the sliding panel.
    @Override
    public void pauseGif() {
        super.pauseGif();
        resetZoom();
        setSlideDisabled(false);
    }

    // Scales about the view centre back to minScale, then translateBy clamps and centerImage
    // centres using the newly computed scroll limits.
    public void resetZoom() {
        readMatrixValues();
        imageMatrix.postScale(minScale / currentScale, minScale / currentScale, viewWidth / 2,
                viewHeight / 2);
        currentScale = minScale;
        updateScrollBounds();
        translateBy(0, 0);
        centerImage();

        setImageMatrix(imageMatrix);
        invalidate();
    }

    // False during any touch gesture, so the parent never sees a mid-gesture image as fitted.
    public boolean isAtFitScale() {
        if (touchMode != 0) {
            return false;
        }

        return currentScale == minScale;
    }

    // super draws the ImageView's drawable, which is null when tiled; the tiles are then painted
    // by hand, and each draw also advances the fling by one frame.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw into multiple bitmaps when image is large
        if (scrollStep != 0 && (bitmapTiles == null || bitmapTiles.length == 0)) {// skip
            // draw
            return;
        }
        // Tiles stack downward from the matrix translation, each drawn at its size times MSCALE_X,
        // which is used for both axes.
        if (!(isSmallImage) && bitmapTiles != null && bitmapTiles.length > 0) {
            // get values from current matrix
            imageMatrix.getValues(matrixValuesBuffer);
            float left = matrixValuesBuffer[Matrix.MTRANS_X];
            float top = matrixValuesBuffer[Matrix.MTRANS_Y];
            float scale = matrixValuesBuffer[Matrix.MSCALE_X];
            int totalHeight = (int) top;

            for (int i = 0; i < bitmapTiles.length; i++) {
                Bitmap bitmapLet = bitmapTiles[i];
                if (bitmapLet == null || bitmapLet.isRecycled()) {
                    continue;
                }
                int bitmapWidth = bitmapLet.getWidth();
                int bitmapHeight = bitmapLet.getHeight();
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = bitmapWidth;
                srcRect.bottom = bitmapHeight;
                dstRect.left = (int) left;
                dstRect.top = totalHeight;
                dstRect.right = (int) (left + bitmapWidth * scale);
                dstRect.bottom = (int) (totalHeight + bitmapHeight * scale);

                // Example: top -100, scale 2 and tiles 1080 tall: tile 0 covers -100..2060, and
                // tile 1 starts at 2060.
                totalHeight = (int) (totalHeight + bitmapHeight * scale);
                // Tiles wholly above or below the view are not drawn but still advance
                // totalHeight.
                if ((dstRect.top > viewHeight) || (dstRect.bottom < 0)) {
                    // do not draw, out of screen
                    continue;
                }
                canvas.drawBitmap(bitmapLet, srcRect, dstRect, null);
            }
        }
        if (SwitchState.isEnabled()) {
            return;
        }
        if (isAnimating) {
            return;
        }
        if (!isFlinging) {
            return;
        }

        // The step is velocity times the time since the last frame; a step larger than the view
        // moves nothing and, without an invalidate, leaves the fling idle until the next redraw.
        long currentTime = System.currentTimeMillis();
        float distanceX = velocityX * (currentTime - lastFlingTime);
        float distanceY = velocityY * (currentTime - lastFlingTime);
        lastFlingTime = currentTime;
        if (Math.abs(distanceX) > viewWidth || Math.abs(distanceY) > viewHeight) {
            return;
        }
        // Velocity decays by 10% per frame and the fling ends below 0.01 px/ms on both axes.
        // Example: 20 px/ms falls under 0.01 after about 73 frames.
        velocityX *= 0.9f;
        velocityY *= 0.9f;
        if (Math.abs(velocityX) < 0.01 && Math.abs(velocityY) < 0.01) {
            isFlinging = false;
            return;
        }
        translateBy(distanceX, distanceY);
        setImageMatrix(imageMatrix);
        if (isFlinging) {
            invalidate();
        }

    }

    // Clamps a requested move to the image's bounds at currentScale; X is posted, while Y is
    // written as an absolute value.
    private void translateBy(float distanceX, float distanceY) {
        // While autoScrolling is set, vertical movement is ignored.
        if (autoScrolling) {
            distanceY = 0;
        }

        float scaledWidth = Math.round(originalWidth * currentScale);
        float scaledHeight = Math.round(originalHeight * currentScale);

        if (isAnimating) {
            return;
        }

        readMatrixValues();
        // Horizontally, an image narrower than the view does not move; otherwise its left edge
        // stays ≤ 0 and its right edge ≥ viewWidth. Example: scaledWidth 2000, view 1080,
        // translateX -900, dx -100: -1000 - 1080 < -2000, so dx becomes -(2000 - 1080 - 900) =
        // -20.
        if (scaledWidth < viewWidth) {// 图片宽度小于控件宽度
            distanceX = 0; // 不移动
        } else if (translateX + distanceX > 0) { // 已经到左边界
            distanceX = -translateX;
        } else if (translateX + distanceX - viewWidth < -scaledWidth) { // 到右边界
            distanceX = -(scaledWidth - viewWidth + translateX);
        }

        // Vertically, a zoomed image may overshoot by half a screen height at either end and an
        // unzoomed one by at most 5 px; images shorter than the view are not clamped here.
        float finalTy = (float) (translateY + distanceY);
        float mtYBottom = -(scaledHeight - viewHeight);
        if (isZoomed()) {
            if (scaledHeight >= viewHeight) {
                //top
                if (finalTy > (ScreenUtils.getScreenHeight() / 2)) {
                    finalTy = ScreenUtils.getScreenHeight()  / 2;
                }
                //bottom
                float minTy = mtYBottom - ScreenUtils.getScreenHeight() / 2;
                if (finalTy < minTy) {
                    finalTy = minTy;
                }
            }
        } else {
            if (scaledHeight >= viewHeight) {
                //top
                if (finalTy > 0) {
                    if (finalTy > 5) {
                        finalTy = 5;
                    }
                }
                //bottom
                else if(finalTy < mtYBottom){
                    float minTy = mtYBottom - 5;
                    if (finalTy < minTy) {
                        finalTy = minTy;
                    }
                }
            }
        }
        // Writing Y directly makes it end at finalTy whatever the scale is.
        imageMatrix.postTranslate(distanceX, 0);
        float values[] = new float[9];
        imageMatrix.getValues(values);
        values[Matrix.MTRANS_Y] = finalTy;
        imageMatrix.setValues(values);

        // When the whole image fits inside the view it is centred on both axes, overriding the
        // clamped values. Example: scaledWidth 800 in a 1080 view gives x = 140.
        if (scaledWidth <= viewWidth && scaledHeight <= viewHeight) {
            readMatrixValues();
            float dx = 0, dy = 0;
            if (scaledWidth <= viewWidth) {// 图片宽度在考虑缩放的情况下小于屏幕宽度
                dx = (viewWidth - scaledWidth) / 2 - translateX;
            }
            if (scaledHeight <= viewHeight) {
                dy = (viewHeight - scaledHeight) / 2 - translateY;
            }
            imageMatrix.postTranslate(dx, dy);
        }

        updateEdgeFlags();
    }

    // Left means translateX ≥ 0, and right means the image's right edge is at or inside the view;
    // top and bottom allow the same 5 px as translateBy. Reaching the left edge re-enables the
    // sliding panel.
    private void updateEdgeFlags() {
        readMatrixValues();

        float scaledWidth = Math.round(originalWidth * currentScale);
        float scaledHeight = Math.round(originalHeight * currentScale);
        atBottomEdge = atTopEdge = atRightEdge = atLeftEdge = false;
        if (translateX >= 0) {
            atLeftEdge = true;
            setSlideDisabled(false);
        }
        if (translateX - viewWidth + scaledWidth <= 0) {
            atRightEdge = true;
        }
        if (translateY >= 5) {
            atTopEdge = true;
        }
        if (translateY - viewHeight + scaledHeight <= 5) {
            atBottomEdge = true;
        }
    }

    // Extra width and height beyond the view at currentScale, less the scaled margins. Example:
    // viewHeight 2000, initOffsetY 400, scale 2: 4000 - 2000 - 1600 = 400.
    private void updateScrollBounds() {
        maxScrollX = viewWidth * currentScale - viewWidth - initOffsetX
                * 2 * currentScale;
        maxScrollY = viewHeight * currentScale - viewHeight
                - initOffsetY * 2 * currentScale;
    }

    /**
     * Retrieves the current matrix values
     */
    private void readMatrixValues() {
        // Caches the translation for translateBy, centerImage and the pinch clamps.
        imageMatrix.getValues(matrixValues);

        translateX = matrixValues[Matrix.MTRANS_X];
        translateY = matrixValues[Matrix.MTRANS_Y];
    }

    /**
     * move the image to the center of screen in the direction of X and direction of Y
     */
    private void centerImage() {
        // Targets a translation of -maxScroll/2 on each axis and skips moves under 0.5 px; it
        // relies on translateX and translateY from the last readMatrixValues. Example: maxScrollX
        // 1080 targets x = -540.
        float offset = translateX + maxScrollX / 2;
        if (Math.abs(offset) > 0.5) {
            imageMatrix.postTranslate(-offset, 0);
        }

        float offset2 = translateY + maxScrollY / 2;
        if (Math.abs(offset2) > 0.5) {
            imageMatrix.postTranslate(0, -offset2);
        }
    }

    // An image is long when its height-to-width ratio beats the screen's; images 150 px wide or
    // less are long only if they are taller than the screen. Example: 1000×3000 on a 1080×2340
    // screen: 3.0 > 2.17, so it is long.
    private boolean checkIsLongImage() {
        boolean isLongImage = isTallerThanScreen();
        if (bitmapWidth <= 150.0F) {
            isLongImage = bitmapHeight > ScreenUtils.getScreenHeight();
        }
        log(new StringBuffer().append("@checkIsLongImage():").append(isLongImage).toString());
        this.isLongImage = isLongImage;
        return isLongImage;
    }

    // Zero sizes give false instead of dividing by 0.
    private boolean isTallerThanScreen() {
        return bitmapHeight > 0.0F && bitmapWidth > 0.0F
                && bitmapHeight / bitmapWidth > (float) ScreenUtils.getScreenHeight() / (float) ScreenUtils.getScreenWidth();
    }

    // Null or recycled input is ignored and the previous image stays.
    @Override
    public void setImageBitmap(Bitmap sourceBitmap) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }

        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();

        // The long-image check uses the original size, before any downscaling.
        isLongImage = checkIsLongImage();
        // A bitmap wider than the screen is scaled to screen width with its height rounded, then
        // capped at ten screen widths. Example: screen 1080 and 2160×30000 give 1080×15000, then
        // the 10800 cap gives width 1080 · 10800 / 15000 = 777.
        if (bitmapWidth > screenWidth) {
            bitmapWidth = screenWidth;
            bitmapHeight = (int) (sourceBitmap.getHeight() * ((float) screenWidth / (float) sourceBitmap
                    .getWidth()) + 0.5);
            if (bitmapHeight > maxTileHeight) {
                bitmapWidth = (int) (bitmapWidth * maxTileHeight / bitmapHeight);
                bitmapHeight = maxTileHeight;
            }
            sourceBitmap = BitmapUtils.scaleBitmap(sourceBitmap, (int) bitmapWidth, (int) bitmapHeight);
            if (sourceBitmap == null) {
                return;
            }
            bitmapWidth = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();
        } else if (bitmapHeight > maxTileHeight) {
            bitmapWidth = (int) (bitmapWidth * maxTileHeight / bitmapHeight);
            bitmapHeight = maxTileHeight;
            sourceBitmap = BitmapUtils.scaleBitmap(sourceBitmap, (int) bitmapWidth, (int) bitmapHeight);
            if (sourceBitmap == null) {
                return;
            }
            bitmapWidth = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();
        }

        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        this.bitmap = sourceBitmap;
        isSmallImage = (this.bitmap != null && this.bitmap.equals(BitmapLoader.getDefaultBitmap()));

        // The detector is created once, for the first non-default bitmap, and kept for later ones.
        if (scaleDetector == null && !isSmallImage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        }
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            return;
        }
        if (isSmallImage) {
            super.setImageBitmap(this.bitmap);
            setScaleType(ScaleType.CENTER_INSIDE);
        } else {// 设置matrix类型的缩放（划片/捏合）
            // The tile count is the height divided by the screen width, rounded up. Example:
            // height 5000 and width 1080 give (5000 + 1079) / 1080 = 5 tiles, the last one 680
            // tall.
            int imageCount = ((int) bitmapHeight + screenWidth - 1) / screenWidth;
            if (imageCount > 1) {
                // With tiles, the ImageView's own drawable is cleared and onDraw paints the tiles.
                super.setImageBitmap(null);
                if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                    return;
                }
                bitmapTiles = new Bitmap[imageCount];
                int i;
                for (i = 0; i < imageCount; i++) {
                    try {
                        float sourceY = i * screenWidth;
                        float sourceHeight = bitmapHeight - sourceY > screenWidth ?
                                screenWidth : bitmapHeight - sourceY;
                        bitmapTiles[i] = Bitmap.createBitmap(sourceBitmap, 0, i * screenWidth,
                                (int) bitmapWidth, (int) sourceHeight);
                    } catch (OutOfMemoryError oom) {
                        if (bitmapTiles != null) {
                            for (Bitmap aBitmapTiles : bitmapTiles) {
                                if (aBitmapTiles != null && !aBitmapTiles.isRecycled()) {
                                    try {
                                        aBitmapTiles.recycle();
                                    } catch (Throwable throwable) {
                                    }

                                }
                            }
                        }
                        break;
                    }
                }
            } else {
                // A single tile is drawn by the ImageView itself through the matrix.
                bitmapTiles = null;
                super.setImageBitmap(bitmap);
            }
            setScaleType(ScaleType.MATRIX);
            // When slideEnabled is set, auto-scroll is requested once the real image is in place.
            if (slideEnabled) {
                requestFitOnLoad();
            }
        }
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    // Skips the first layout (old size 0) and same-size calls; otherwise clears needsReset so the
    // image is laid out again.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if ((oldw <= 0 || oldh <= 0) || (w == oldw && h == oldh)) {
            return;
        }
        log(new StringBuffer().append("@onSizeChanged").append(", w: ").append(w).append("/h:").append(h)
                .toString());
        needsReset = false;
        viewWidth = w;
        viewHeight = h;
        initBitmapPosition();
    }

    // Calls initBitmapPosition on every measure pass; a height change clears needsReset so that
    // call lays the image out again.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        float oldViewHeight = viewHeight;
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (oldViewHeight != viewHeight) {
            needsReset = false;
        }
        // measuredOrientation is given the current orientation constant, which computeFitScale reads.
        measuredOrientation = getResources().getConfiguration().orientation;

        initBitmapPosition();
        log(new StringBuffer().append("@onMeasure").append(", w:").append(viewWidth).append("/h:")
                .append(viewHeight).toString());
    }
    public void refreshPosition(){
        if (!isSmallImage){
            initBitmapPosition();
        }
    }

    // Lays the bitmap out at fit scale and zoom 1, centred on both axes, except that long images
    // start at the top and, if wider than 150 px, also at the left.
    private void initBitmapPosition() {
        log("setInitBmpPosition()");
        if (isAnimating) {
            return;
        }

        float initScale = 1;
        // Images 150 px wide or less are shown at native size.
        if (bitmapWidth <= 150) { // 长微图不进行缩放图片
            initScale = 1;
            bitmapScale = 1;
        } else {
            initScale = computeFitScale();
        }
        // Only one of the two checks below runs, because of short-circuit evaluation.
        // isViewSizeChanged runs only while autoScrolling, and isBitmapSizeChanged runs only while
        // needsReset is set. Both record the sizes they compare, so reordering these conditions
        // changes later results.
        if (autoScrolling && !isViewSizeChanged()) {
            return;
        }
        if (needsReset && !isBitmapSizeChanged() && !SwitchState.isEnabled()) {
            return;
        }
        minScale = 1;
        currentScale = 1;
        imageMatrix.reset();
        needsReset = true;
        imageMatrix.setScale(initScale, initScale);

        // Example: view 1080×2000 and bitmap 1080×1200 at scale 1 give offsets 0 and 400, so the
        // image sits 400 px down.
        initOffsetY = viewHeight - (bitmapHeight * initScale);
        initOffsetX = viewWidth - (bitmapWidth * initScale);
        initOffsetY = initOffsetY / 2;
        initOffsetX = initOffsetX / 2;
        if (checkIsLongImage()) {
            if (bitmapWidth > 150) {
                initOffsetY = initOffsetX = 0;
            } else {
                initOffsetY = 0;
            }
        }
        // A negative X offset (image wider than the view) is posted as 0, lining up the left edge,
        // while initOffsetX keeps its negative value for updateScrollBounds; Y is posted as it is.
        imageMatrix.postTranslate(initOffsetX > 0 ? initOffsetX : 0,
                initOffsetY);

        originalWidth = bitmapWidth * initScale;
        originalHeight = bitmapHeight * initScale;
        log(new StringBuilder().append("orgW:").append(originalWidth)
                .append("/orgH").append(originalHeight).toString());

        updateScrollBounds();
        setImageMatrix(imageMatrix);
        fitScale = initScale;
    }

    /**
     * 根据屏幕方向和图片宽高比计算初始显示时的缩放比例
     */
    private float computeFitScale() {
        // Example: view 1080×2000 and bitmap 2000×1000 give widthScale 0.54, heightScale 2.0 and
        // ratio 2.0, so in portrait with SwitchState enabled fill mode picks 2.0.
        float widthScale = viewWidth / bitmapWidth;
        float heightScale = viewHeight / bitmapHeight;
        float whRatio = bitmapWidth / bitmapHeight;
        // measuredOrientation holds the orientation constant set in onMeasure. With SwitchState enabled, a
        // portrait image with a width-to-height ratio below 1.2 fits the width, and wider ones fit
        // the height. Landscape does the reverse. Otherwise, landscape fits the height and
        // portrait fits the width, and bitmapScale keeps its earlier value.
        if (SwitchState.isEnabled() && measuredOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (whRatio < 1.2f) {
                fitMode = fitModeWidth;
                bitmapScale = widthScale;
                return widthScale;
            }
            fitMode = fitModeFill;
            bitmapScale = heightScale;
            return heightScale;
        }
        if (SwitchState.isEnabled() && measuredOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (whRatio < 1.2f) {
                fitMode = fitModeCenter;
                bitmapScale = heightScale;
                return heightScale;
            }
            fitMode = fitModeHeight;
            bitmapScale = widthScale;
            return widthScale;
        }
        fitMode = fitModeNone;
        return measuredOrientation == Configuration.ORIENTATION_LANDSCAPE ? heightScale : widthScale;
    }

    /**
     * 横竖屏动态加载大图时，检测图片尺寸是否改变。
     * 改变是指与上次加载的尺寸不一致。
     */
    private boolean isBitmapSizeChanged() {
        // Reporting a change also records the view size and clears needsReset.
        boolean changed = ( lastBitmapWidth != bitmapWidth ||
                lastBitmapHeight != bitmapHeight );
        if (changed) {
            lastBitmapWidth = bitmapWidth;
            lastBitmapHeight = bitmapHeight;
            needsReset = false;
            lastViewWidth = viewWidth;
            lastViewHeight = viewHeight;
        }
        return changed;
    }

    /**
     * 横竖屏切换时，检测图片尺寸或图片所在的View尺寸是否改变
     */
    private boolean isViewSizeChanged() {
        // Compares bitmap and view sizes but records only the view size, so a bitmap change keeps
        // being reported until isBitmapSizeChanged records it.
        boolean changed = (lastBitmapWidth != bitmapWidth ||
                lastBitmapHeight != bitmapHeight ||
                lastViewWidth != viewWidth ||
                lastViewHeight != viewHeight );
        if (changed) {
            lastViewWidth = viewWidth;
            lastViewHeight = viewHeight;
        }
        return changed;
    }

    /**
     * Determine the space between the first two fingers
     */
    private float getSpacing(MotionEventWrapper event) {
        // Needs at least two pointers and measures the first two only.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculates the mid point of the first two fingers
     */
    private void computeMidPoint(PointF point, MotionEventWrapper event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        point.set(x / 2, y / 2);
    }

    private PointF getMidPoint(MotionEventWrapper event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        return new PointF(x / 2f, y / 2f);
    }

    // View never receives this listener, so only the delayed tap message calls it.
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        longClickListener = l;
    }

    public void setIndexInParent(int index) {
        indexInParent = index;
    }

    @Override
    public int getIndexInParent() {
        return indexInParent;
    }

    // Returns false, handing the event to the parent, only for a mostly horizontal move at the
    // right edge while not pinching and not at fit scale; with SwitchState enabled it always keeps
    // the event. Example: dy 30 and dx 100 give ratio 0.3.
    @Override
    public boolean interceptTouchEvent(MotionEvent event) {
        if (SwitchState.isEnabled()) {
            return true;
        }
        if (!hasCheckedLongImage) {
            updateEdgeFlags();
            hasCheckedLongImage = true;
        }
        // The ratio is the vertical distance over the horizontal one, so a ratio below 1 means the
        // move was mostly horizontal. With no horizontal movement the ratio is
        // Infinity or NaN, the test fails, and true is returned.
        float yDiffMax = Math.abs(event.getY() - startPoint.y);
        float xDiffMax = Math.abs(event.getX() - startPoint.x);
        float xyRatio = yDiffMax / xDiffMax;
         /* If ratio < 1 then the distance in the X axis is greater than the distance in the
          * Y axis meaning that the user is probably trying to pan horizontally. */

        if (xyRatio < 1 && atRightEdge && touchMode != 2 && !isAtFitScale()) {
            cancelPendingClick();
            return false;
        }
        return true;
    }

    // Same test as interceptTouchEvent, but for the left edge.
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        if (SwitchState.isEnabled()) {
            return true;
        }
        if (!hasCheckedLongImage) {
            updateEdgeFlags();
            hasCheckedLongImage = true;
        }
        float yDiffMax = Math.abs(event.getY() - startPoint.y);
        float xDiffMax = Math.abs(event.getX() - startPoint.x);
        float xyRatio = yDiffMax / xDiffMax;
         /* If ratio < 1 then the distance in the X axis is greater than the distance in the
          * Y axis meaning that the user is probably trying to pan horizontally. */
        if (xyRatio < 1 && atLeftEdge && touchMode != 2 && !isAtFitScale()) {
            cancelPendingClick();
            return false;
        }
        return true;
    }

    // Without GIF support the bitmap is applied only when the result's tag equals the view's
    // current tag, so results for an earlier request are dropped.
    @Override
    public void onImageReady(ImageResult target) {
        if (isSupportGif()) {
            super.onImageReady(target);
        } else {
            Object targetTag = this.getTag();
            if(targetTag != null && targetTag.equals(target.getTag())) {
                this.setImageBitmap(target.getBitmap());
            }

        }
    }

    @Override
    public void onImageError(ImageResult target) {
        super.onImageError(target);
    }

    @Override
    public void onImageProgress(ImageResult target, int newWidth, int newHeight) {
        super.onImageProgress(target, newWidth, newHeight);
    }

    // For a non-default image it starts auto-scroll after 200 ms unless it is already running; for
    // the default bitmap it only sets slideEnabled, so setImageBitmap makes the request when the
    // real image arrives.
    public void requestFitOnLoad() {
        if (!isSmallImage && !autoScrolling) {
            autoScrolling = true;
            mHandler.sendEmptyMessageDelayed(0, 200);
        } else if (isSmallImage) {
            slideEnabled = true;
        }
    }

    /**
     * 开启图片的自动滚动动画
     */
    private void startScrollAnimation() {
        scrollCancelled = false;
        updateTranslateBounds();
        if (scrollAnimation != null) {
            // Moves by minus the overflow at 278 px per second; no overflow gives zero distance
            // and duration. Example: an overflow of 556 px takes 2000 ms.
            scrollAnimation.setRange(imageMatrix, 0,
                    -(int) (overflowBottom > 0 ? overflowBottom : 0));
            scrollAnimation.setDuration((long) (overflowBottom > 0 ? overflowBottom / 278 * 1000 : 0));
        } else {
            // The animation is built once and reused with a new range on later runs.
            scrollAnimation = new MatrixTranslateAnimation(this, imageMatrix, 0,
                    -(int) (overflowBottom > 0 ? overflowBottom : 0));
            scrollAnimation.setFillAfter(true);
            scrollAnimation.setDuration((long) (overflowBottom > 0 ? overflowBottom / 278 * 1000 : 0));
            scrollAnimation.setInterpolator(new LinearInterpolator());
            scrollAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // scrollCancelled is cleared when the animation starts and set by
                    // cancelAnimations and releaseResources. This means a cancelled run does not
                    // send the pending-tap message. In fill mode the message follows after 700 ms,
                    // otherwise after 2500 ms.
                    if (!scrollCancelled) {
                        if (fitMode == fitModeFill) {
                            mHandler.sendEmptyMessageDelayed(1, 700);
                        } else {
                            mHandler.sendEmptyMessageDelayed(1, 2500);
                        }
                    }
                }
            });
        }
        startAnimation(scrollAnimation);
        if (pendingAnimation != null) {
            pendingAnimation.cancel();
        }
    }

    /**
     * 分发pending事件
     */
    private void dispatchPendingTap() {
        // Does nothing without a listener; otherwise it ends auto-scrolling and reports the GIF
        // URL or the still-image URL.
        if (slidePlayingListener == null) {
            return;
        }
        // A pending message that arrives after a cancel does nothing, and autoScrolling stays as it
        // was.
        if (scrollCancelled) {
            return;
        }
        autoScrolling = false;
        if (gifTask) {
            slidePlayingListener.onSlidePlaying(gifImageSrcUrl);
        } else {
            slidePlayingListener.onSlidePlaying(imageSrcUrl);
        }
    }

    // Handles message 2 from the end of the scale-in: clears the view's animation and tells the
    // mode-change listener.
    private void stopAnimations() {
        if (scaleInAnimation != null) {
            clearAnimation();
        }
        if (slideModeChangeListener != null) {
            slideModeChangeListener.onPlayModeChanged();
        }
    }

    // Example: bitmap 2000 wide, bitmapScale 1.0, view 1080 and transX 0 give an overflow of 920.
    private void updateTranslateBounds() {
        imageMatrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        overflowBottom = bitmapWidth * bitmapScale - viewWidth + transX;
    }

    // An exact comparison holds because the zoom paths clamp onto minScale, which is 1 after
    // layout.
    public boolean isZoomed() {
        return currentScale != 1;
    }

    // Cancels the pending click, queued messages, zoom frames and animations, and frees the
    // velocity tracker; trackVelocity obtains a new one if the view is used again.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelPendingClick();
        clickHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacks(zoomRunnable);
        scrollStep = 0;
        releaseResources();
        recycleVelocityTracker();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 释放资源
     */
    public void releaseResources() {
        // Unlike cancelAnimations, this also clears autoScrolling.
        this.scrollCancelled = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Cancelling the running animation also clears it from the view.
        if (scrollAnimation != null) {
            scrollAnimation.cancel();
            clearAnimation();
        }
        autoScrolling = false;
    }

    /**
     * 取消所有可能在运行的动画
     */
    public void cancelAnimations() {
        // Setting scrollCancelled first makes the animation's end callback skip the pending-tap
        // message.
        this.scrollCancelled = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (scrollAnimation != null) {
            scrollAnimation.cancel();
            clearAnimation();
        }
    }

    private void log(String msg) {
    }

    // Obtains the tracker lazily; it is recycled only when the view is detached.
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();//获取VelocityTracker类实例
        }
        velocityTracker.addMovement(event);//将当前的event添加到VelocityTracker实例当中
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void setSlideDisabled(boolean disabled) {
        if (slidingPanel != null) {
            slidingPanel.disableSlide(disabled);
        }
    }

    /**
     * set overScroll listener
     */
    public void setOverScrolledListener(OverScrollListener listener) {
        // Only the first listener is kept; later calls are ignored.
        if (overScrolledListener == null) {
            overScrolledListener = listener;
        }
    }

    public boolean hasOverScrolledListener() {
        return overScrolledListener != null;
    }

    public TouchEventDispatcher getCurrentView() {
        return null;
    }

    public void setCurrentView(TouchEventDispatcher view) {

    }

}
