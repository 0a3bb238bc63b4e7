/*
 * Runs a slow zoom loop on a loaded image. Once the pipeline reports the final image, and only
 * while the view is attached, not hidden and both animation flags are on, it scales about its
 * centre from 1.0 to 1.14 over five seconds, holds two seconds, scales back, holds again, and
 * repeats. Every state change removes both pending start and stop runnables and posts one of them,
 * so the last change wins. animationCancelled is true whenever no loop runs. hidden starts true,
 * so nothing animates until setHide(false) is called.
 */
package com.tencent.dreamreader.modules.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.tencent.fresco.drawee.pojo.FaceDimen;
import com.facebook.imagepipeline.image.ImageInfo;
import com.tencent.news.model.pojo.ImageType;

public class ScaleAsyncImageView extends AsyncImageView {
	private boolean imageLoaded = false;
	private boolean scaleAnimationEnabled = true;
	private String currentUrl = "";

	// 是否播放缩放动画
	private boolean enableAnimation = true;

	// 是否隐藏
	private boolean hidden = true;

	/**
	 * tryStartAnimation clears this flag and every stop path sets it; each scale step and end
	 * callback checks it before going on.
	 */
	private boolean animationCancelled = true;
	// 是否已附加到窗口
	private boolean attachedToWindow = false;

	// 下一步动画：0 放大，1 缩小
	private int animationPhase = 0;

	public ScaleAsyncImageView(Context context) {
		super(context);
	}

	public ScaleAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		attachedToWindow = true;

		removeCallbacks(startAnimationRunnable);
		removeCallbacks(stopAnimationRunnable);
		// Waits one second before trying, so an attach quickly followed by a detach is dropped by
		// the removeCallbacks there before anything runs.
		postDelayed(startAnimationRunnable, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {

		// Set synchronously rather than only in the posted stop, so an animation end that fires
		// first does not schedule another step.
		animationCancelled = true;
		attachedToWindow = false;

		removeCallbacks(startAnimationRunnable);
		removeCallbacks(stopAnimationRunnable);
		post(stopAnimationRunnable);

		super.onDetachedFromWindow();
	}

	/**
	 * Set the image presented in this View via url with callback.
	 *
	 * @param url
	 * @param imageType
	 * @param defaultBitmap
	 */
	@Override
	public void setUrl(String url, ImageType imageType, final Bitmap defaultBitmap) {
		// Records the url first, so a new url resets imageLoaded and the loop waits for the new
		// image; the view's own listener reports when it is set.
		recordUrl(url);
		setUrl(url, imageType, defaultBitmap, imageLoadListener);
	}

	@Override
	public void setUrl(String url, ImageType imageType, Bitmap defaultBitmap, FaceDimen faceDimen) {
		recordUrl(url);
		setUrl(url, imageType, defaultBitmap, faceDimen, imageLoadListener);
	}

	/**
	 * Empty urls and a repeat of the current url are ignored, so reloading the same url keeps
	 * imageLoaded true.
	 */
	private void recordUrl(String url) {
		if (TextUtils.isEmpty(url))
			return;

		if (url.equals(currentUrl))
			return;

		imageLoaded = false;
		currentUrl = url;
	}

	/**
	 * 是否使用缩放动画
	 *
	 * @param animate
	 */
	public void setScaleAnimation(boolean animate) {
		if (scaleAnimationEnabled == animate)
			return;

		scaleAnimationEnabled = animate;

		removeCallbacks(startAnimationRunnable);
		removeCallbacks(stopAnimationRunnable);
		if (!scaleAnimationEnabled) {
			post(stopAnimationRunnable);
		} else {
			postDelayed(startAnimationRunnable, 1000);
		}
	}

	/**
	 * Same cancel-then-post pattern as setScaleAnimation; either flag being false blocks
	 * tryStartAnimation.
	 */
	public void setEnableAnimation(boolean enable) {
		if (enableAnimation == enable) {
			return;
		}

		enableAnimation = enable;

		removeCallbacks(startAnimationRunnable);
		removeCallbacks(stopAnimationRunnable);

		if (!enableAnimation) {
			post(stopAnimationRunnable);
		} else {
			postDelayed(startAnimationRunnable, 1000);
		}
	}

	public void setHide(boolean hide) {
		if (hidden == hide) {
			return;
		}

		hidden = hide;

		removeCallbacks(startAnimationRunnable);
		removeCallbacks(stopAnimationRunnable);

		if (hidden) {
			post(stopAnimationRunnable);
		} else {
			postDelayed(startAnimationRunnable, 1000);
		}
	}

	private final Runnable startAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			// Acts only when no loop is running, so repeated start posts never stack a second
			// loop.
			if (animationCancelled) {
				tryStartAnimation();
			}
		}
	};

	private final Runnable stopAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			removeCallbacks(animationStepRunnable);
			animationCancelled = true;
			clearAnimation();
		}
	};

	/**
	 * Every gate must pass, plus a nonzero measured width; otherwise nothing starts until a later
	 * state change posts another try.
	 */
	private void tryStartAnimation() {
		if (!scaleAnimationEnabled) {
			return;
		}

		if (!imageLoaded) {
			return;
		}

		if (!enableAnimation) {
			return;
		}

		if (hidden) {
			return;
		}

		if (!attachedToWindow) {
			return;
		}

		clearAnimation();

		int w = getMeasuredWidth();
		getMeasuredHeight();
		if (w == 0) {
			return;
		}

		animationCancelled = false;
		animationPhase = 0;

		// Phase 0 makes the first step zoom in.
		postDelayed(animationStepRunnable, 1);
	}

	private final Runnable animationStepRunnable = new Runnable() {
		@Override
		public void run() {
			// Drops any duplicate pending step so one step runs per cycle.
			removeCallbacks(animationStepRunnable);

			if (animationPhase == 0) {
				scaleUp();
			} else {
				scaleDown();
			}
		}
	};

	@Override
	public void clearAnimation() {
		// Any clear, including the one in the stop runnable, also drops a pending delayed start.
		removeCallbacks(startAnimationRunnable);
		super.clearAnimation();
	}

	private void scaleUp() {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		if (w == 0) {
			return;
		}

		if (animationCancelled) {
			return;
		}

		// The pivot is in pixels at the view centre: a 200 by 100 view grows about (100, 50) to
		// 228 by 114. Fill-after holds 1.14 through the two-second pause.
		final ScaleAnimation animation = new ScaleAnimation(1.0f, 1.14f, 1.0f, 1.14f, w / 2, h / 2);
		animation.setDuration(5000);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The phase flips before the cancel check so the next step runs the opposite
				// scale.
				animationPhase = 1;

				if (animationCancelled) {
					return;
				}

				postDelayed(animationStepRunnable, 2 * 1000);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		startAnimation(animation);
	}

	private void scaleDown() {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		if (w == 0) {
			return;
		}

		if (animationCancelled) {
			return;
		}

		// Reverses scaleUp, from 1.14 back to 1.0 about the same centre.
		final ScaleAnimation animation = new ScaleAnimation(1.14f, 1.0f, 1.14f, 1.0f, w / 2, h / 2);
		animation.setDuration(5000);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationPhase = 0;

				if (animationCancelled) {
					return;
				}

				postDelayed(animationStepRunnable, 2 * 1000);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		startAnimation(animation);
	}

	private ImageLoadListener imageLoadListener = new ImageLoadListener() {

		@Override
		public void onProgressUpdate(String id, float progress, int loaded, int total) {

		}

		@Override
		public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
			// Restarts the one-second delayed start, so the loop begins only after the final image
			// is set.
			imageLoaded = true;

			removeCallbacks(startAnimationRunnable);
			removeCallbacks(stopAnimationRunnable);
			postDelayed(startAnimationRunnable, 1000);
		}
	};
}
