/*
 * Reuses the normal video title bar unchanged, except that it hides the share button once the
 * parent constructor has inflated and wired the layout.
 */
package com.tencent.dreamreader.modules.video.view.titlebarview;

import android.content.Context;
import android.view.View;

public class EventTimelineVideoTitleBar extends NormalVideoTitleBar {
    public EventTimelineVideoTitleBar(Context context) {
        super(context);

        if (shareButton != null) {
            shareButton.setVisibility(View.GONE);
        }
    }
}
