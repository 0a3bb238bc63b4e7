/*
 * Supplies the bubble layer and image for the shared base layout: it adds a full-size BubbleView
 * as a child and uses one drawable's bitmap as the source that the base layout scales and hands to
 * bubbles.
 */
package com.tencent.dreamreader.components.view.BubbelUpView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.dreamreader.R;

public class AudioSlideThumbAnimView extends BaseBubbleLayout {
    int startOffset = 0;
    private boolean running = false;

    public AudioSlideThumbAnimView(Context context) {
        super(context);
    }

    public AudioSlideThumbAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSlideThumbAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Runs from the base constructor's init, so the layer exists before any bubble data arrives;
     * -1 for both sizes is MATCH_PARENT.
     */
    @Override
    BubbleView getBubbleView() {
        BubbleView bubbleView = new BubbleView(getContext());
        RelativeLayout.LayoutParams params = new LayoutParams(-1, -1);
        bubbleView.setLayoutParams(params);
        addView(bubbleView);
        return bubbleView;
    }

    @Override
    Bitmap getBitmap() {
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ik);
        return drawable.getBitmap();
    }

}
