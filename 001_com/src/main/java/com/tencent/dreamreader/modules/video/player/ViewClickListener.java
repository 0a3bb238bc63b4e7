/*
 * Callback that receives the `View` that was clicked.
 */
package com.tencent.dreamreader.modules.video.player;

import android.view.View;

public interface ViewClickListener {
    void onViewClicked(View view);
}
