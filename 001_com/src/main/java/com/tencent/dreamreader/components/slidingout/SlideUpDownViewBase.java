/*
 * Abstract frame layout that only holds vertical-slide state for subclasses: the start and last
 * touch Y, a slide distance, and flags for an active slide and its upward direction.
 */
package com.tencent.dreamreader.components.slidingout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class SlideUpDownViewBase extends FrameLayout {
	protected int slideDistance = 0;

	protected float startY = 0;
	protected float lastY = 0.0f;
	protected boolean isSliding = false;
	protected boolean isSlideUp = false;

	public SlideUpDownViewBase(Context context) {
		super(context);
	}

	public SlideUpDownViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideUpDownViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
