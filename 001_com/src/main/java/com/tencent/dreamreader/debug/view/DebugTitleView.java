/*
 * Section heading for debug screens: a plain 16sp text view that ignores click listeners.
 */
package com.tencent.dreamreader.debug.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.base.ui.theme.ResourceHelper;

public class DebugTitleView extends TextView implements DebugView {

    private ResourceHelper helper;

    public DebugTitleView(Context context) {
        this(context, null);
    }

    public DebugTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        helper = ResourceHelper.getInstance();
        setTextSize(16);
    }

    /**
     * Dropping the listener also means this call never makes a title clickable, as TextView's own
     * version would.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // 标题不可以修改这个属性
    }

}
