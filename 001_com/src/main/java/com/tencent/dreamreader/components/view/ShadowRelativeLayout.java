/*
 * Gives a RelativeLayout a rounded, shadowed background drawn into a bitmap the size of the view.
 * Attributes set the corner, shadow, fill and stroke. Padding equal to the shadow radius plus each
 * offset keeps the children clear of the shadow area. The bitmap is rebuilt on size changes with
 * positive sizes, and on layout when a redraw is pending.
 */
package com.tencent.dreamreader.components.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.ResourceIds;

/**
 * Wrapper around {@link RelativeLayout} to create Shadow beneath the
 * RelativeLayout
 */
public class ShadowRelativeLayout extends RelativeLayout {

    private float cornerRadius;

    private float shadowRadius;
    private float shadowOffsetX;
    private float shadowOffsetY;

    private int fillColor;
    private int strokeColor;
    private int shadowColor;
    private float strokeWidth;

    /**
     * When true, every size change with positive sizes rebuilds the background, not only the first
     * one.
     */
    private boolean redrawOnResize = true;
    private boolean pendingShadowDraw = false;

    public ShadowRelativeLayout(Context context) {
        super(context);
        initShadow(context, null);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(context, attrs);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initShadow(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero or negative size cannot back a bitmap, so nothing is built until the view has
        // real bounds.
        if (w <= 0 || h <= 0) {
            return;
        }
        if (getBackground() == null || redrawOnResize || pendingShadowDraw) {
            pendingShadowDraw = false;
            updateBackground(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingShadowDraw) {
            pendingShadowDraw = false;
            updateBackground(r - l, b - t);
        }
    }

    /**
     * Returning 0 stops the bitmap background's own size from imposing a minimum size on the
     * layout.
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    /**
     * Initiates the shadow properties
     */
    private void initShadow(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);

        // Example: a shadow radius of 8 and a Y offset of -4 give 12 at both top and bottom; the
        // cast drops fractions.
        final int xPadding = (int) (shadowRadius + Math.abs(shadowOffsetX));
        final int yPadding = (int) (shadowRadius + Math.abs(shadowOffsetY));
        setPadding(xPadding, yPadding, xPadding, yPadding);

    }

    /**
     * A new bitmap and drawable are made on each call. The older setter is used up to JELLY_BEAN,
     * and setBackground is used after it.
     */
    private void updateBackground(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap shadow = createShadowBitmap(width, height, cornerRadius, shadowRadius, shadowOffsetX,
                shadowOffsetY, shadowColor, fillColor, strokeColor, strokeWidth);
        final BitmapDrawable drawable = new BitmapDrawable(getResources(), shadow);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    /**
     * Reads any attrs passed in through XML and sets up the base shadow
     * properties
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Values are read by index from the styleable array, falling back to the defaults when an
        // attribute is absent. Colors are resolved from resource ids, and the array is recycled
        // even if a read fails.
        TypedArray a = obtainAttributes(context, attrs, ResourceIds.StyleableIds.ShadowRelativeLayout);
        if (a == null) {
            return;
        }

        try {
            cornerRadius = a.getDimension(0, com.tencent.news.utils.view.DimenUtils.resToPixelSize(R.dimen.cm));
            shadowRadius = a.getDimension(1, 0.0f);
            shadowOffsetX = a.getDimension(3, 0.0f);
            shadowOffsetY = a.getDimension(4, 0.0f);

            fillColor = getResources().getColor(a.getResourceId(5, R.color.f6));
            strokeColor = getResources().getColor(a.getResourceId(6, R.color.ex));
            shadowColor = getResources().getColor(a.getResourceId(2, R.color.eh));
            strokeWidth = a.getDimension(7, 0.0f);
        } finally {
            a.recycle();
        }
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attributeSet, int[] attrs) {
        return context.obtainStyledAttributes(attributeSet, attrs, 0, 0);
    }

    /**
     * Creates Shadow Bitmap
     *
     * @param width width of the view
     * @param height height of the view
     */
    private Bitmap createShadowBitmap(int width, int height, float cornerRadius, float shadowRadius,
            float dx, float dy, int shadowColor, int fillColor, int strokeColor, float strokeWidth) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // The rect is inset by the shadow radius on every side. It is then inset by the absolute X
        // and Y offsets on both sides whatever their sign. Example: 200x100 with radius 8 and dy 4
        // gives (8, 12, 192, 88).
        RectF shadowRect = new RectF(shadowRadius, shadowRadius, width - shadowRadius, height
                - shadowRadius);

        if (dy > 0) {
            shadowRect.top += dy;
            shadowRect.bottom -= dy;
        } else if (dy < 0) {
            shadowRect.top += Math.abs(dy);
            shadowRect.bottom -= Math.abs(dy);
        }

        if (dx > 0) {
            shadowRect.left += dx;
            shadowRect.right -= dx;
        } else if (dx < 0) {
            shadowRect.left += Math.abs(dx);
            shadowRect.right -= Math.abs(dx);
        }

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);

        // In the layout editor the shadow layer is skipped, so only the filled shape is drawn.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }

        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);

        // The stroke is drawn over the same rect only when its width is positive.
        if (strokeWidth > 0) {
            Paint strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, strokePaint);
        }

        return output;
    }
}
