/*
 * Contract for children reporting their parent index and answering intercept and touch calls.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view;

import android.view.MotionEvent;

public interface TouchEventDispatcher {
    int getIndexInParent();

    boolean interceptTouchEvent(MotionEvent ev);

    boolean handleTouchEvent(MotionEvent ev);
}
