/*
 * Clips a FrameLayout and its children to a rounded rectangle whose corner radius comes from a
 * layout attribute or from setRadius. onSizeChanged keeps a shared bounds rectangle current, and
 * both draw and dispatchDraw rebuild one reused path from it. On Android P and later they clip the
 * canvas to that path; on older versions they draw into an offscreen layer and mask it with the
 * path.
 */
package com.tencent.dreamreader.common.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.dreamreader.ResourceIds;

public class RoundedFrameLayout extends FrameLayout {

    /**
     * Stays empty until the first onSizeChanged, so drawing before layout uses zero bounds.
     */
    private RectF rect;
    private float radius;
    private Path path;
    //API 28以下的版本用layer来做圆角
    private Paint paint;

    public RoundedFrameLayout(Context context) {
        this(context, null);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.RoundFrameLayout);
        // Reads the first attribute of the styleable; without it the default of 0 gives square
        // corners.
        radius = typedArray.getDimension(0, 0);
        typedArray.recycle();

        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        // DST_IN keeps already drawn pixels only where the path is painted, so everything outside
        // the rounded shape becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, w, h);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            drawWithClip(canvas);
        } else {
            drawWithLayer(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dispatchDrawWithClip(canvas);
        } else {
            dispatchDrawWithLayer(canvas);
        }
    }


    private void drawWithLayer(Canvas canvas) {
        // The offscreen layer confines the DST_IN mask to this view's own pixels; without it the
        // corners of whatever lies beneath would be erased too, and restore composites the masked
        // result.
        canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawPath(buildRoundPath(), paint);
        canvas.restore();
    }

    private void drawWithClip(Canvas canvas) {
        canvas.save();
        canvas.clipPath(buildRoundPath());
        super.draw(canvas);
        canvas.restore();
    }


    private void dispatchDrawWithLayer(Canvas canvas) {
        canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.drawPath(buildRoundPath(), paint);
        canvas.restore();
    }

    private void dispatchDrawWithClip(Canvas canvas) {
        canvas.save();
        canvas.clipPath(buildRoundPath());
        super.dispatchDraw(canvas);
        canvas.restore();
    }


    private Path buildRoundPath() {
        // Reset is needed because the same Path object is reused on every frame, and shapes would
        // otherwise accumulate.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        return path;
    }
}
