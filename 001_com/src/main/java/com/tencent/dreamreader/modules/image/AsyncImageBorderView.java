/*
 * Circular image view with a border ring whose width and colour come from the Broder XML
 * attributes or from setBroder, and which can draw a filled highlight disc when marked clicked.
 * initAttributes reads the attributes, builds the paints and pads the view by the border width on
 * every side. configureHierarchy applies circle rounding with that border to the builder, or to
 * the live hierarchy when there is no builder. setClicked stores the flag and invalidates, and
 * onDraw paints the disc over the image only while the flag is true.
 */
package com.tencent.dreamreader.modules.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.tencent.R;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

public class AsyncImageBorderView extends RoundedAsyncImageView {

    private Paint borderPaint;

    private Paint clickedPaint;

    /**
     * Border thickness in pixels; it is used as the padding, the rounding border width and the
     * inset of the highlight disc.
     */
    private int borderWidth2;

    private int borderColor;

    private int clickedColor;

    private boolean clicked = false;

    public AsyncImageBorderView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public AsyncImageBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor runs this, so both paints are always set.
        initAttributes(context, attrs);
    }

    public AsyncImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Unset attributes fall back to width 0 and opaque black for both colours. The TypedArray is
     * recycled only after every value has been read.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Broder);

        borderWidth2 = arr.getDimensionPixelSize(R.styleable.Broder_broderwidth, 0);
        borderColor = arr.getColor(R.styleable.Broder_brodercolor, Color.parseColor("#ff000000"));
        clickedColor = arr.getColor(R.styleable.Broder_clickedcolor, Color.parseColor("#ff000000"));

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth2);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        // Uses the default fill style, so onDraw paints a solid disc rather than a ring.
        clickedPaint = new Paint();
        clickedPaint.setColor(clickedColor);
        clickedPaint.setAntiAlias(true);

        setPadding(borderWidth2, borderWidth2, borderWidth2, borderWidth2);

        arr.recycle();
    }

    /**
     * Does not call the superclass version, so the parent's rounding setup is replaced by a plain
     * circle carrying this view's border.
     */
    @Override
    protected void configureHierarchy(GenericDraweeHierarchyBuilder builder) {
        if (builder != null) {
            builder.setRoundingParams(RoundingParams.asCircle().setBorder(borderColor, borderWidth2));
        } else if (getHierarchy() != null) {
            getHierarchy().setRoundingParams(RoundingParams.asCircle().setBorder(borderColor, borderWidth2));
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int h = getHeight();

        if (clicked) {
            // Centre x is taken from width and centre y from height; on a square view
            // h=100, border 4 gives centre (50,50), radius 46.
            canvas.drawCircle(getWidth() / 2, h / 2, h / 2 - borderWidth2, clickedPaint);
        }
    }

    /**
     * Returning early on an unchanged value skips a redundant redraw.
     */
    public void setClicked(boolean isClicked) {
        if (clicked == isClicked) {
            return;
        }

        clicked = isClicked;
        invalidate();
    }

    /**
     * Only takes effect when a hierarchy already exists; otherwise the colour, width and padding
     * stay unchanged.
     */
    public void setBroder(int color, int width) {
        if (getHierarchy() != null) {
            borderColor = color;
            borderWidth2 = width;

            setPadding(borderWidth2, borderWidth2, borderWidth2, borderWidth2);
            getHierarchy().setRoundingParams(RoundingParams.asCircle().setBorder(color, width));
        }
    }
}
