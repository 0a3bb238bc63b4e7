/*
 * Animates an ImageView's alpha in two phases for type 0. Over the first 40% of the timeline it
 * moves from startAlpha to endAlpha, then it returns to startAlpha over the rest. At the switch it
 * applies imageMatrix once, if that field is non-null. Other types leave the transformation
 * unchanged.
 */
package com.tencent.dreamreader.modules.animation;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class FadeImageAnimation extends Animation {
    private ImageView imageView = null;
    private int type = 0;
    private float startAlpha;
    private float endAlpha;
    /**
     * The fraction of the timeline where the fade reverses. It stays 0 for types other than 0,
     * which applyTransformation never handles.
     */
    private float fadeThreshold = 0.0f;
    private boolean matrixApplied = false;
    private Matrix imageMatrix;

    public FadeImageAnimation(ImageView view, float startAlpha, float endAlpha,
                              int type) {
        this.imageView = view;
        this.type = type;
        initFadeThreshold(type);
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    private void initFadeThreshold(int type) {
        switch (type) {
            case 0:
                fadeThreshold = 0.4f;
                break;
        }
    }


    @Override
    protected void applyTransformation(float interpolatedTime,
                                       Transformation transformation) {
        float firstAlpha = startAlpha;
        switch (type) {
            case 0:
                if (interpolatedTime < fadeThreshold) { //开始~fadeThreshold改变alpha
                    // With startAlpha 0 and endAlpha 1 at t = 0.2, alpha is 0 + 1 * 0.2 / 0.4 =
                    // 0.5, and it reaches 1 at t = 0.4.
                    transformation.setAlpha(firstAlpha
                            + (endAlpha - firstAlpha)
                            * interpolatedTime
                            / (fadeThreshold - 0f));
                } else {
                    if (imageMatrix != null) {
                        // The flag sets the matrix on the first frame past the threshold only, not
                        // on every later frame.
                        if (!this.matrixApplied) {
                            imageView.setImageMatrix(imageMatrix);
                            this.matrixApplied = true;
                        }
                    }
                    // Mirrors the first phase: with the same values at t = 0.7, alpha is 1 - 1 *
                    // 0.3 / 0.6 = 0.5, and it is back at startAlpha at t = 1.
                    transformation
                            .setAlpha(endAlpha
                                    - (endAlpha - firstAlpha)
                                    * (interpolatedTime - fadeThreshold)
                                    / (1f - fadeThreshold));
                }
                break;
        }
    }

    @Override
    public boolean willChangeBounds() {
        return false;
    }

    @Override
    public boolean willChangeTransformationMatrix() {
        return false;
    }


}
