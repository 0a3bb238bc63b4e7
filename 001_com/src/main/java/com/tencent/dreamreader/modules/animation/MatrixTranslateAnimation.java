/*
 * Slides an ImageView's image horizontally by post-translating a Matrix and re-applying it on each
 * frame. Each frame adds only the change since the previous frame, so one full run shifts the
 * image by endX - startX in total.
 */
package com.tencent.dreamreader.modules.animation;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class MatrixTranslateAnimation extends Animation {
    private ImageView imageView;
    private Matrix matrix;
    private int startX, endX;
    private float distance;
    private float lastInterpolatedTime;
    private float translateX;

    public MatrixTranslateAnimation(ImageView iv, Matrix matrix, int startX,
                                    int endX) {
        imageView = iv;
        this.matrix = matrix;
        this.startX = startX;
        this.endX = endX;
        distance = this.endX - this.startX;
        lastInterpolatedTime = 0;
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
                                       Transformation transformation) {
        // Incremental step: with startX 0 and endX 100, frames at 0.3 and then 0.5 translate by 30
        // and then 20, for a total of 50 so far.
        translateX = distance * (interpolatedTime - lastInterpolatedTime);
        // postTranslate changes the matrix in place, so the Matrix object the caller passed in
        // builds up the shift.
        matrix.postTranslate(translateX, 0);
        imageView.setImageMatrix(matrix);
        lastInterpolatedTime = interpolatedTime;
    }

    public void setRange(Matrix matrix, int startX, int endX) {
        this.matrix = matrix;
        this.startX = startX;
        this.endX = endX;
        distance = this.endX - this.startX;
        // Resetting to 0 lets a reused animation measure its first delta from the start, not from
        // the previous run's last frame.
        lastInterpolatedTime = 0;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
