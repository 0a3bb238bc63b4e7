package com.tencent.dreamreader.debug.view;

import android.view.View;

/**
 * A row of a debug screen; the screen sets itself as the click listener of each row.
 */
public interface DebugView {
    void setOnClickListener(View.OnClickListener listener);
}
