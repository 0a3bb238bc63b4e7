/*
 * Builds the control-bar view for a player type; every type, including 9, 1, 2 and unknown values,
 * yields a `NormalVideoUIController`. The type and title bar are passed through unchanged.
 */
package com.tencent.dreamreader.modules.video.layer;

import android.content.Context;

import com.tencent.dreamreader.modules.video.view.controllerview.NormalVideoUIController;
import com.tencent.dreamreader.modules.video.view.controllerview.VideoControllerView;
import com.tencent.dreamreader.modules.video.view.titlebarview.VideoTitleBar;

public class ControllerFactory {
    public static VideoControllerView createControllerView(Context context, VideoTitleBar videoTitleBar, int type) {
        // Type 9 is checked before the switch, but it falls through to the same result as the
        // default branch.
        if (type == 9) {
            return new NormalVideoUIController(context, videoTitleBar, type);
        }
        switch (type) {
            case 1:
            case 2:
                return new NormalVideoUIController(context, videoTitleBar, type);
            default:
                return new NormalVideoUIController(context, videoTitleBar, type);
        }
    }
}
