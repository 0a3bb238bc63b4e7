/*
 * Wraps a MotionEvent so callers can read coordinates by pointer index, whether or not the
 * multi-pointer methods can be used at runtime. create tries the MultiPointerMotionEvent subclass
 * first and falls back to this base class on VerifyError.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view;

import android.view.MotionEvent;

public class MotionEventWrapper {
    protected MotionEvent motionEvent;

    protected MotionEventWrapper(MotionEvent event) {
        this.motionEvent = event;
    }

    // Falls back to the single-pointer wrapper where the multi-pointer API cannot be verified.
    public static MotionEventWrapper create(MotionEvent event) {
        try {
            return new MultiPointerMotionEvent(event);
        } catch (VerifyError e) {
            return new MotionEventWrapper(event);
        }
    }

    public int getAction() {
        return this.motionEvent.getAction();
    }

    public float getX() {
        return this.motionEvent.getX();
    }

    /**
     * Only indices above 0 throw; every other index reads the primary pointer's coordinate.
     */
    public float getX(int pointerIndex) {
        this.validatePointerIndex(pointerIndex);
        return this.getX();
    }

    public float getY() {
        return this.motionEvent.getY();
    }

    public float getY(int pointerIndex) {
        this.validatePointerIndex(pointerIndex);
        return this.getY();
    }

    private void validatePointerIndex(int pointerIndex) {
        if (pointerIndex > 0) {
            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
        }
    }
}
