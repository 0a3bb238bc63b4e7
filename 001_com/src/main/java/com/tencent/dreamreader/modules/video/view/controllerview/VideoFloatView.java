/*
 * Frame layout that fills itself by inflating the gw layout once, when constructed from code.
 */
package com.tencent.dreamreader.modules.video.view.controllerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tencent.dreamreader.R;

public class VideoFloatView extends FrameLayout {
    public VideoFloatView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.gw, this);
    }
}
