package com.tencent.dreamreader.modules.image;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

/**
 * Rounds the corners of an AsyncImageView through drawee RoundingParams. Radii and border set from
 * XML or from the setters are read in configureHierarchy.
 */
public class RoundedAsyncImageView extends AsyncImageView {

	/**
	 * The default tile mode
	 */
	public static final Shader.TileMode defaultTileMode = Shader.TileMode.CLAMP;

	/**
	 * The order matters: the integer read from attribute index 0 picks an entry by position, so 6
	 * selects CENTER_CROP. Valid values are 0 to 7.
	 */
	private static final ImageView.ScaleType[] SCALE_TYPES = { ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY,
			ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END,
			ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE };

	private float cornerRadius = 0.0f;

	protected float topLeftRadius = 0.0f;
	protected float topRightRadius = 0.0f;
	protected float bottomRightRadius = 0.0f;
	protected float bottomLeftRadius = 0.0f;

	private float borderWidth = 0.0f;
	protected ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);

	private boolean roundAsOval = false;
	private boolean roundAsCircle = false;

	private Shader.TileMode tileModeX = defaultTileMode;
	private Shader.TileMode tileModeY = defaultTileMode;

	private boolean needsRounding = false;

	public RoundedAsyncImageView(Context context) {
		super(context);
	}

	public RoundedAsyncImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Load attributes
		TypedArray a = context.obtainStyledAttributes(attrs,
				com.tencent.dreamreader.R.styleable.RoundedAsyncImageView, defStyle, 0);

		// -1 means the attribute is absent, and the view keeps its inherited scale type.
		final int index = a.getInt(0, -1);
		if (index >= 0) {
			setScaleType(SCALE_TYPES[index]);
		} else {
			// Keep the current scale type
			setScaleType(getScaleType());
		}

		// The -1 default is clamped to 0 below, and configureHierarchy treats 0 as "use the
		// per-corner radii".
		cornerRadius = a.getDimensionPixelSize(1, -1);
		topLeftRadius = a.getDimensionPixelSize(11, 0);
		topRightRadius = a.getDimensionPixelSize(12, 0);
		bottomRightRadius = a.getDimensionPixelSize(14, 0);
		bottomLeftRadius = a.getDimensionPixelSize(13, 0);
		borderWidth = a.getDimensionPixelSize(3, -1);

		// don't allow negative values for radius and border
		if (cornerRadius < 0) {
			cornerRadius = 0f;
		}
		if (borderWidth < 0) {
			borderWidth = 0f;
		}

		// getColorStateList returns null when the attribute is not set.
		borderColors = a.getColorStateList(4);
		if (borderColors == null) {
			// if no color set for border, default to black
			borderColors = ColorStateList.valueOf(Color.BLACK);
		}

		roundAsCircle = a.getBoolean(5, false);
		roundAsOval = a.getBoolean(6, false);

		a.recycle();
	}

	@Override
	protected void configureHierarchy(GenericDraweeHierarchyBuilder builder) {
		super.configureHierarchy(builder);

		// A nonzero uniform radius overwrites all four corner radii. For example, cornerRadius 8
		// with topLeftRadius 20 gives 8 on every corner.
		if (cornerRadius != 0) {
			topLeftRadius = cornerRadius;
			topRightRadius = cornerRadius;
			bottomRightRadius = cornerRadius;
			bottomLeftRadius = cornerRadius;
		}

		// With a builder, the params go into the hierarchy being built. Otherwise they update the
		// existing hierarchy. If neither exists, nothing is applied.
		if (null != builder) {
			// Only the default color of the state list is used for the border. State-specific
			// colors have no effect here.
			builder.setRoundingParams(RoundingParams
					.fromCornersRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)
					.setBorder(borderColors.getDefaultColor(), borderWidth)
					.setRoundAsCircle(roundAsCircle || roundAsOval));
		} else if (null != getHierarchy()) {
			getHierarchy().setRoundingParams(
					RoundingParams
							.fromCornersRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)
							.setBorder(borderColors.getDefaultColor(), borderWidth)
							.setRoundAsCircle(roundAsCircle || roundAsOval));
		}
	}

	/**
	 * Sets the radius of the corners.
	 *
	 * @param resId
	 *            dimension resource id of the radius
	 */
	public void setCornerRadius(int resId) {
		// getDimension returns the resource value already converted to pixels for the current
		// display.
		setCornerRadius(getResources().getDimension(resId));
	}

	/**
	 * Sets the radius of all the corners.
	 *
	 * @param radius
	 */
	public void setCornerRadius(float radius) {
		// The value is only stored here and is read when configureHierarchy runs.
		if (cornerRadius == radius)
			return;
		cornerRadius = radius;
	}

	/**
	 * Gets the current border width.
	 *
	 * @return the current border width
	 */
	public float getBorderWidth() {
		return borderWidth;
	}

	/**
	 * Sets the width of the border.
	 *
	 * @param resId
	 *            dimension resource id of the border
	 */
	public void setBorderWidth(int resId) {
		setBorderWidth(getResources().getDimension(resId));
	}

	/**
	 * Sets the width of the border.
	 *
	 * @param width
	 */
	public void setBorderWidth(float width) {
		if (borderWidth == width)
			return;
		borderWidth = width;
	}

	/**
	 * Return the border color.
	 *
	 * @return the color int
	 */
	public int getBorderColor() {
		return borderColors.getDefaultColor();
	}

	/**
	 * Set the color of the border.
	 *
	 * @param color
	 *            color int
	 */
	public void setBorderColor(int color) {
		setBorderColor(ColorStateList.valueOf(color));
	}

	/**
	 * Return the border color(s) associated with this view.
	 *
	 * @return the color int(s)
	 */
	public ColorStateList getBorderColors() {
		return borderColors;
	}

	/**
	 * Sets the color of the border.
	 *
	 * @param colors
	 */
	public void setBorderColor(ColorStateList colors) {
		// A null argument never equals the current list, so it falls through and resets the border
		// to black.
		if (borderColors.equals(colors))
			return;

		borderColors =
			(colors != null) ? colors : ColorStateList.valueOf(Color.BLACK);
	}

}
