/*
 * LinearLayout subclass whose three constructors all route through init, which records the
 * context, creates an empty map and widens the left and right padding by 50 pixels each; an
 * ImageView can be handed in afterwards through setNavImgDelegate and is only stored.
 */
package com.tencent.dreamreader.framework.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.system.Application;

import java.util.HashMap;

public class DraggableNavigationBar extends LinearLayout {
    /**
     * Read once when the class loads, from the application-wide resources rather than the view's
     * own context, so Application.getInstance() must already return a live instance before this
     * class is first used.
     */
    private static int navigationBarHeight = Application.getInstance().getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
    private Context context;
    private HashMap<String, Object> map;
    private ImageView navImg;

    public DraggableNavigationBar(Context context) {
        super(context);
        init(context);
    }

    public DraggableNavigationBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public DraggableNavigationBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.map = new HashMap<>();
        setPadding(getPaddingLeft() + 50, getPaddingTop(), getPaddingRight() + 50, getPaddingBottom());
    }

    public void setNavImgDelegate(ImageView imageView) {
        this.navImg = imageView;
    }
}
