/*
 * Image view whose corner rounding, border, oval shape and overlay fill are read from XML at
 * construction and turned into RoundingParams by configureHierarchy. The one-argument constructor
 * reads no attributes, so it keeps the field defaults: radius 0, border 0, black border and no
 * oval. The setters only store values; they affect the image the next time configureHierarchy runs
 * and do not touch a live hierarchy themselves.
 */
package com.tencent.news.job.image;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.tencent.R;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.tencent.news.utils.format.Md5Utils;

/**
 * 可设置圆角的图片容器，可设置填充色
 */
public class RoundedAsyncImageView extends AsyncImageView {

    public static final Shader.TileMode DEFAULT_TILE_MODE = Shader.TileMode.CLAMP;

    /**
     * Indexed by the integer read for android:scaleType, so the order must match that attribute's
     * enum; for example, 6 selects CENTER_CROP.
     */
    private static final ScaleType[] SCALE_TYPES = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    /**
     * While true, overlayColor fills outside the rounded shape and also replaces borderColors as
     * the border colour.
     */
    private boolean useOverlay = false;
    private int overlayColor;
    private float cornerRadius = 0;
    private float borderWidth = 0;
    /**
     * Corner names are matched as substrings by createRoundingParams; a null or empty value rounds
     * all four corners.
     */
    private String cornerRadiusWhich = "";

    private ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);

    private boolean oval = false;
    private boolean mutateBackground = false;

    private Shader.TileMode tileModeX = DEFAULT_TILE_MODE;
    private Shader.TileMode tileModeY = DEFAULT_TILE_MODE;

    private boolean reserved = false;

    public RoundedAsyncImageView(Context context) {
        super(context);
    }

    public RoundedAsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedAsyncImageView, defStyle, 0);

        // Returns -1 when the attribute is absent.
        int index = a.getInt(R.styleable.RoundedAsyncImageView_android_scaleType, -1);
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        } else {
            // keep the current scaleType
            setScaleType(getScaleType());
        }

        // The -1 defaults mark absent attributes and are clamped to 0 just below.
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedAsyncImageView_riv_corner_radius, -1);
        borderWidth = a.getDimensionPixelSize(R.styleable.RoundedAsyncImageView_riv_border_width, -1);
        cornerRadiusWhich = a.getString(R.styleable.RoundedAsyncImageView_riv_corner_radius_which);
        // don't allow negative values for radius and border
        if (cornerRadius < 0) {
            cornerRadius = 0;
        }
        if (borderWidth < 0) {
            borderWidth = 0;
        }

        // Null when the attribute is absent, which is why black is substituted.
        borderColors = a.getColorStateList(R.styleable.RoundedAsyncImageView_riv_border_color);
        if (borderColors == null) {
            borderColors = ColorStateList.valueOf(Color.BLACK);
        }

        mutateBackground = a.getBoolean(R.styleable.RoundedAsyncImageView_riv_mutate_background, false);
        oval = a.getBoolean(R.styleable.RoundedAsyncImageView_riv_oval, false);

        a.recycle();
    }

    /**
     * Example: "topLeft,bottomRight" with radius 8 gives corners 8, 0, 8, 0. The uniform branch
     * reads the cornerRadius field, not the radius argument. When oval is true, setRoundAsCircle
     * makes the image a circle whatever the corner radii.
     */
    private RoundingParams createRoundingParams(String whichCorner, float radius) {
        RoundingParams roundingParams;
        if (!Md5Utils.isEmpty(whichCorner)) {
            float topLeft = whichCorner.contains("topLeft") ? radius : 0f;
            float topRight = whichCorner.contains("topRight") ? radius : 0f;
            float bottomRight = whichCorner.contains("bottomRight") ? radius : 0f;
            float bottomLeft = whichCorner.contains("bottomLeft") ? radius : 0f;
            roundingParams = RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        } else {
            roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
        }

        return roundingParams.setRoundAsCircle(oval);
    }

    /**
     * The superclass runs first, then rounding goes to the builder when one is given, or else to
     * the existing hierarchy; with neither, nothing is applied. Only the default colour of
     * borderColors is used, so state-dependent colours have no effect.
     */
    @Override
    protected void configureHierarchy(GenericDraweeHierarchyBuilder builder) {
        super.configureHierarchy(builder);
        RoundingParams roundingParams = createRoundingParams(cornerRadiusWhich, cornerRadius);

        if (useOverlay) {
            if (builder != null) {
                builder.setRoundingParams(roundingParams.setOverlayColor(overlayColor).setBorder(overlayColor, borderWidth));
            } else if (getHierarchy() != null) {
                getHierarchy().setRoundingParams(roundingParams.setOverlayColor(overlayColor).setBorder(overlayColor, borderWidth));
            }
        } else {
            if (builder != null) {
                builder.setRoundingParams(roundingParams.setBorder(borderColors.getDefaultColor(), borderWidth));
            } else if (getHierarchy() != null) {
                getHierarchy().setRoundingParams(roundingParams.setBorder(borderColors.getDefaultColor(), borderWidth));
            }
        }
    }

    /**
     * The int is a dimension resource id converted to pixels, so a raw pixel count passed as an
     * int selects this overload by mistake.
     */
    public void setCornerRadius(int cornerRadius) {
        setCornerRadius(getResources().getDimension(cornerRadius));
    }

    public void setCornerRadius(float cornerRadius) {
        if (this.cornerRadius == cornerRadius) {
            return;
        }

        this.cornerRadius = cornerRadius;
    }

    /**
     * The colour is stored even when enable is false, but it is used only while useOverlay is
     * true.
     */
    public void setOverlayColor(boolean enable, int color) {
        useOverlay = enable;
        overlayColor = color;
    }

    /**
     * @return the width of the border in pixels.
     */
    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Takes a dimension resource id, converted to pixels as in setCornerRadius(int).
     */
    public void setBorderWidth(int resId) {
        setBorderWidth(getResources().getDimension(resId));
    }

    /**
     * Sets the width of the border.
     */
    public void setBorderWidth(float width) {
        if (this.borderWidth == width) {
            return;
        }

        borderWidth = width;
    }

    /**
     * Return the color of the image border
     */
    public int getBorderColor() {
        return borderColors.getDefaultColor();
    }

    /**
     * Sets the color of the border.
     *
     * @param color color
     */
    public void setBorderColor(int color) {
        setBorderColor(ColorStateList.valueOf(color));
    }

    public ColorStateList getBorderColors() {
        return borderColors;
    }

    /**
     * Sets the color of the border.
     */
    public void setBorderColor(ColorStateList colors) {
        // A null argument is unequal to the current list, so it gets past this check and is
        // replaced with black below.
        if (borderColors.equals(colors)) {
            return;
        }

        borderColors = (colors != null) ? colors : ColorStateList.valueOf(Color.BLACK);
    }
}
