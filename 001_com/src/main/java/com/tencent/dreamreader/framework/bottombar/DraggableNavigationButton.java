/*
 * FrameLayout that, on construction, inflates navigation_btn_layout, centres it as its only child
 * and keeps references to its label TextView and icon ImageView, with a tab id and name stored
 * alongside. Once an external ImageView is set as delegate, drawables go to that delegate instead
 * of the inner icon and setTabIdName stops writing the label. The delegate must therefore be set
 * before setTabIdName for the label to stay blank.
 */
package com.tencent.dreamreader.framework.bottombar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.dreamreader.R;

public class DraggableNavigationButton extends FrameLayout {
    private Context context;
    private ImageView imageView;
    private ImageView navImgDelegate;
    private String tabId;
    private String tabName;
    private TextView textView;

    public DraggableNavigationButton(Context context) {
        super(context);
        init(context);
    }

    public DraggableNavigationButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public DraggableNavigationButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Passing this as parent with attach set to false lets the inflater build params without
        // adding the view; the centred WRAP_CONTENT params given to addView replace them.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.navigation_btn_layout, this, false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Clears any existing children so the inflated layout ends up as the only child.
        removeAllViews();
        addView(inflate, layoutParams);
        this.textView = (TextView) findViewById(R.id.nav_tv);
        this.imageView = (ImageView) findViewById(R.id.nav_img);
    }

    public void setTabIdName(String tabId, String tabName) {
        this.tabId = tabId;
        this.tabName = tabName;
        // With an image delegate the tab shows no text label
        if (this.navImgDelegate == null) {
            this.textView.setText(tabName);
        }
    }

    public String getTabName() {
        return this.tabName;
    }

    public String getTabId() {
        return this.tabId;
    }

    public void setTextColor(ColorStateList colorStateList) {
        this.textView.setTextColor(colorStateList);
    }

    public void setImageDrawable(Drawable drawable) {
        // The delegate, once set, takes precedence; the inner icon keeps whatever drawable it had
        // before.
        if (this.navImgDelegate != null) {
            this.navImgDelegate.setImageDrawable(drawable);
        } else {
            this.imageView.setImageDrawable(drawable);
        }
    }

    public void setNavImgDelegate(String key, ImageView imageView) {
        this.navImgDelegate = imageView;
    }
}
