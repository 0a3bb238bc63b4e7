/*
 * Vertical, horizontally centered tile that inflates a title and an icon view and fills them from
 * a ProgressState item through setData.
 */
package com.tencent.dreamreader.modules.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.dreamreader.R;

public class ShareItemView extends LinearLayout {

    private TextView titleView;
    private ImageView iconView;

    public ShareItemView(Context context) {
        super(context);
        initView(context);
    }

    public ShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        // The same dimension is used as padding on all four sides.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.fw);
        setPadding(padding, padding, padding, padding);

        LayoutInflater.from(context).inflate(R.layout.gd, this, true);
        titleView = findViewById(R.id.xu);
        iconView = findViewById(R.id.ch);
    }

    /**
     * A null item leaves the tile as it was. The item's code is used as a drawable resource id for
     * the icon background. The item becomes the view tag, so code holding the view can read it
     * back with getTag.
     */
    public void setData(ProgressState item) {
        if (item != null) {
            titleView.setText(item.text);
            iconView.setBackgroundResource(item.code);
            setTag(item);
        }
    }
}
