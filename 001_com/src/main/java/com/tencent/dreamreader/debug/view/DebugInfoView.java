/*
 * Debug row that shows a line of info text with a left icon above a one-pixel divider, built in
 * code rather than inflated. The initial text comes from the first attribute of the DebugItemView
 * styleable, and setInfo replaces it afterwards.
 */
package com.tencent.dreamreader.debug.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.base.ui.theme.ResourceHelper;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.ResourceIds;
import com.tencent.news.utils.view.DimenUtils;

public class DebugInfoView extends LinearLayout implements DebugView {

    private TextView infoText;
    private String info;
    private View divider;

    private ResourceHelper sharedHelper;

    public DebugInfoView(Context context) {
        this(context, null);
    }

    public DebugInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read and recycled before initViews, which uses the info field as the text
        // view's first content.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.DebugItemView);
        info = typedArray.getString(0);
        typedArray.recycle();

        initViews(context);
    }

    private void initViews(Context context) {
        sharedHelper = ResourceHelper.getInstance();
        setVerticalGravity(LinearLayout.VERTICAL);

        infoText = new TextView(context);
        infoText.setText(info);
        infoText.setTextSize(14);
        // Padding of 10dp on every side and a 50dp minimum height keep even a short entry a full
        // row tall.
        infoText.setPadding(DimenUtils.dpToPixelSize(10), DimenUtils.dpToPixelSize(10), DimenUtils.dpToPixelSize(10), DimenUtils.dpToPixelSize(10));
        infoText.setGravity(Gravity.CENTER_VERTICAL);
        infoText.setMinHeight(DimenUtils.dpToPixelSize(50));
        Drawable leftDrawable = ContextCompat.getDrawable(getContext(), R.drawable.setting_icon_auto_loaded);
        infoText.setCompoundDrawables(leftDrawable, null, null, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(infoText, params);

        divider = new View(context);
        // Full width and one pixel high; the divider sits below the text because it is added
        // second.
        LinearLayout.LayoutParams diviLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(divider, diviLayoutParams);
    }

    public void setInfo(String info) {
        // Keeps the field and the displayed text in step, so getInfo returns what is shown.
        this.info = info;
        infoText.setText(info);
    }

    public String getInfo() {
        return info;
    }

}
