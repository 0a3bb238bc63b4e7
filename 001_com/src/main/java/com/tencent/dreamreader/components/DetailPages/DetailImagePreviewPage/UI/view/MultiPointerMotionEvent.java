/*
 * The multi-pointer variant chosen by MotionEventWrapper.create, which passes the pointer index
 * straight to MotionEvent.getX and getY.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view;

import android.view.MotionEvent;

public class MultiPointerMotionEvent extends MotionEventWrapper {
    protected MultiPointerMotionEvent(MotionEvent event) {
        super(event);
    }

    @Override
    public float getX(int pointerIndex) {
        return this.motionEvent.getX(pointerIndex);
    }

    @Override
    public float getY(int pointerIndex) {
        return this.motionEvent.getY(pointerIndex);
    }
}
