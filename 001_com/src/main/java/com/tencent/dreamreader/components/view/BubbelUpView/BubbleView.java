/*
 * Draws bitmap bubbles that rise from a start point to an end point along random cubic Bezier
 * paths. addData queues data and invalidates; each onDraw draws the active bubbles and calls run,
 * which emits queued data as bubbles, advances them and invalidates again, so the loop lasts only
 * while bubbles are active. Finished bubbles go to a recycle list for reuse, and a BitmapProvider
 * turns each bubble's data into its bitmap.
 */
package com.tencent.dreamreader.components.view.BubbelUpView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.news.utils.platform.PlatformUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class BubbleView extends View implements Runnable {
    /**
     * Static, so every instance shares it; it is the progress added per step, 0.02 giving 50 steps
     * from 0 to 1.
     */
    public static float speed = 0.02f;
    public static int defaultStartHeight = 100;
    public int maxPerFrame = 2;
    protected final Random random = new Random();
    protected ArrayList<Bubble> activeBubbles;
    protected ArrayList<Bubble> recycledBubbles = new ArrayList();
    protected List<Object> pendingData;
    protected PointF startPoint;
    protected PointF endPoint;
    private Paint paint;
    private long lastEmitTime = 0;
    private BitmapProvider divergeViewProvider;
    private boolean attached = true;
    /**
     * Set when a frame is requested and cleared in onDraw, so positions are not stepped twice
     * before a frame is drawn.
     */
    private boolean drawPending = false;

    public BubbleView(Context context) {
        super(context);
        initPaint();
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    public void run() {
        // Nothing runs until a provider is set and addData has created the lists; release nulls
        // them, which stops the loop.
        if (divergeViewProvider == null) return;
        if (pendingData == null) return;
        if (drawPending) return;
        if (activeBubbles == null) return;
        if (activeBubbles.size() > 0 || pendingData.size() > 0) {
            emitBubbles();
            // With no active bubble left the loop ends without invalidating; the next addData
            // restarts it.
            if (activeBubbles.size() == 0) {
                return;
            }
            updatePositions();
            drawPending = true;
            postInvalidate();
        }
    }

    /**
     * t1 and t2 use progress before it is advanced, so a new bubble first sits at its start point;
     * a bubble is recycled once it reaches the end point's height.
     */
    private void updatePositions() {
        for (int i = 0; i < activeBubbles.size(); i++) {
            Bubble bubble = activeBubbles.get(i);
            float t1 = 1.0f - bubble.progress;
            float t2 = bubble.progress;
            bubble.progress += speed;
            PointF p1 = bubble.controlPoint1;
            PointF p2 = bubble.controlPoint2;
            // Cubic Bezier from the start point through both control points to the end point
            bubble.x = t1 * t1 * t1 * bubble.startX + 3 * t1 * t1 * t2 * p1.x + 3 * t1 * t2 * t2
                    * p2.x + t2 * t2 * t2 * bubble.endPoint.x;
            bubble.y = t1 * t1 * t1 * bubble.startY + 3 * t1 * t1 * t2 * p1.y + 3 * t1 * t2 * t2
                    * p2.y + t2 * t2 * t2 * bubble.endPoint.y;
            if (bubble.y <= bubble.endPoint.y) {
                activeBubbles.remove(i);
                recycledBubbles.add(bubble);
                // Steps back so the element shifted into slot i is not skipped.
                i--;
            }
        }
    }

    private void emitBubbles() {
        if (pendingData == null) return;
        if (recycledBubbles == null) return;
        if (activeBubbles == null) return;
        long t = System.currentTimeMillis() - lastEmitTime;
        // At most maxPerFrame bubbles per call, and only 100 ms after the last emit, so rapid taps
        // queue up and leave over several frames.
        if (t > 100) {
            for (int i = 0; i < maxPerFrame; i++) {
                Bubble bubble = null;
                if (pendingData.size() > 0) {
                    // Reused bubbles keep their original start, control and end points; reset only
                    // rewinds progress and position.
                    if (recycledBubbles.size() > 0) {
                        bubble = recycledBubbles.get(0);
                        recycledBubbles.remove(0);
                    }
                    if (bubble == null) {
                        bubble = createBubble(pendingData.get(0));
                    }
                    bubble.reset();
                    bubble.data = pendingData.get(0);
                    activeBubbles.add(bubble);
                    pendingData.remove(0);
                    lastEmitTime = System.currentTimeMillis();
                }
            }
        }
    }

    public void setDefaultStartHeight(int height) {
        defaultStartHeight = height;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Low device levels emit one bubble per call and move faster; this changes the static
        // speed for all instances.
        if (PlatformUtil.getDeviceLevel() <= 6) {
            maxPerFrame = 1;
            speed = 0.03f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setDivergeViewProvider(BitmapProvider provider) {
        this.divergeViewProvider = provider;
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    /**
     * Lists are created lazily, so a view whose release ran works again here.
     */
    public void addData(Object data) {
        if (activeBubbles == null) activeBubbles = new ArrayList<>(30);
        if (pendingData == null) pendingData = Collections.synchronizedList(new ArrayList<>(30));
        if (recycledBubbles == null) recycledBubbles = new ArrayList<>();
        pendingData.add(data);
        postInvalidate();
    }

    public void clearAll() {
        if (activeBubbles != null) activeBubbles.clear();
        if (pendingData != null) pendingData.clear();
        if (recycledBubbles != null) recycledBubbles.clear();
    }

    public void clearPending() {
        if (pendingData != null) pendingData.clear();
    }

    public void release() {
        clearAll();
        endPoint = null;
        startPoint = null;
        activeBubbles = null;
        pendingData = null;
        recycledBubbles = null;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (divergeViewProvider != null && activeBubbles != null) {
            for (Bubble bubble : activeBubbles) {
                // Fades with height, e.g. alpha 200 at half the start y draws at 100; createBubble
                // sets startPoint before any bubble exists.
                paint.setAlpha((int) (bubble.alpha * bubble.y / startPoint.y));
                Bitmap bitmap = divergeViewProvider.provideBitmap(bubble.data);
                int index = (int) bubble.data;
                canvas.drawBitmap(bitmap, bubble.x, bubble.y, paint);
            }
        }
        // Clearing the flag before run lets it request the next frame.
        drawPending = false;
        run();
    }

    /**
     * x lies in [0, width - 100) and y in [0, height - 100) divided by divisor, so divisor 2 keeps
     * the point in the upper half; nextInt needs a positive bound, so the view must measure over
     * 100 px each way.
     */
    private PointF randomPoint(int divisor) {
        PointF point = new PointF();
        point.x = (float) random.nextInt(getMeasuredWidth() - 100);
        point.y = (float) (random.nextInt(getMeasuredHeight() - 100) / divisor);
        return point;
    }

    /**
     * Without an end point each bubble ends at a random x on the top edge; a missing start point
     * is fixed once at the bottom center raised by defaultStartHeight and kept for later bubbles.
     */
    protected Bubble createBubble(Object data) {
        PointF ePoint = this.endPoint;
        if (this.endPoint == null) {
            ePoint = new PointF(random.nextInt(getMeasuredWidth()), 0);
        }
        if (this.startPoint == null) {
            this.startPoint = new PointF(getMeasuredWidth() / 2, getMeasuredHeight() - defaultStartHeight);
        }
        int alpha = randomInt(100);
        return new Bubble(startPoint.x, startPoint.y, randomPoint(2), randomPoint(1), ePoint, data, alpha);
    }

    /**
     * Returns min up to 254, e.g. 100 to 254 for the alpha.
     */
    private int randomInt(int min) {
        return min + random.nextInt(255 - min);
    }

    public interface BitmapProvider {
        Bitmap provideBitmap(Object data);
    }

    /**
     * One bubble's path and state; x and y are the top-left corner where its bitmap is drawn.
     */
    public class Bubble {
        public PointF endPoint;
        public float startX;
        public float startY;
        public float x;
        public float y;
        public PointF controlPoint1;
        public PointF controlPoint2;
        public Object data;
        public int alpha = 255;
        public float progress = 0;

        public Bubble(float startX, float startY, PointF controlPoint1, PointF controlPoint2,
                      PointF endPoint, Object data, int alpha) {
            this.endPoint = endPoint;
            this.x = startX;
            this.y = startY;
            this.startX = startX;
            this.startY = startY;
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
            this.data = data;
            this.alpha = alpha;
        }

        public void reset() {
            progress = 0;
            x = startX;
            y = startY;
        }
    }
}
