/*
 * Builds the title bar for a player type; every branch returns a new `NormalVideoTitleBar`, and
 * the type is not passed on.
 */
package com.tencent.dreamreader.modules.video.layer;

import android.content.Context;

import com.tencent.dreamreader.modules.video.view.titlebarview.NormalVideoTitleBar;
import com.tencent.dreamreader.modules.video.view.titlebarview.VideoTitleBar;

public class TitleBarFactory {
    public static VideoTitleBar createTitleBar(Context context, int type) {
        switch (type) {
            case 1:
            case 2:
                return new NormalVideoTitleBar(context);
            default:
                return new NormalVideoTitleBar(context);
        }
    }
}
