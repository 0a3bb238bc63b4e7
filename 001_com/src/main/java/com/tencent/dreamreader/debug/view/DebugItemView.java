/*
 * Setting row for debug screens: it reuses SettingItemView's layout, takes its left label from the
 * DebugItemView styleable, shows a fixed left icon, hides the right icon and is clickable.
 */
package com.tencent.dreamreader.debug.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.ResourceIds;

public class DebugItemView extends SettingItemView implements DebugView {

    public DebugItemView(Context context) {
        this(context, null);
    }

    public DebugItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.DebugItemView);
        // Overwrites the label read by the superclass; when this attribute is missing or empty the
        // field becomes null or empty, but the view keeps the earlier label because applyDefaults
        // skips it.
        leftDesc = typedArray.getString(0);
        typedArray.recycle();
        applyDefaults();
    }

    private void applyDefaults() {
        if (!TextUtils.isEmpty(leftDesc))
            setLeftDesc(leftDesc);
        setLeftIcon(R.drawable.setting_icon_auto_loaded);
        rightIconView.setVisibility(View.GONE);
        setClickable(true);
    }
}
