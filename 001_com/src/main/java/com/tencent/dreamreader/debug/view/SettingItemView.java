/*
 * Reusable settings row with optional left and right icons, left and right text, tip views and a
 * bottom divider, inflated from a shared layout. Styled attributes set the initial icons, texts
 * and divider; the public setters change them later, each hiding its view when given no icon or
 * text. The left icon can also load from a URL and spin as a loading indicator.
 */
package com.tencent.dreamreader.debug.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.base.ui.theme.ResourceHelper;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.ResourceIds;
import com.tencent.dreamreader.modules.image.AsyncImageView;
import com.tencent.news.model.pojo.ImageType;

public class SettingItemView extends RelativeLayout {
    protected Context context;
    /**
     * Used through loadIcon for every resource icon on this row and in subclasses.
     */
    protected ResourceHelper imageLoader = null;
    protected int leftIconRes;
    protected int rightIconRes;
    protected String leftDesc;
    protected String rightDesc;
    protected AsyncImageView leftIconView;
    protected ImageView rightIconView;
    protected TextView leftDescView;
    protected TextView rightDescView;
    protected View bottomDivider;
    protected ImageView tipsImageView;
    private TextView tipsTextView;
    private ObjectAnimator loadingAnimator;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.SettingItemView);
        // Icon ids default to -1 when absent, which showIcon treats as no icon.
        this.leftIconRes = typedArray.getResourceId(0, -1);
        this.rightIconRes = typedArray.getResourceId(1, -1);
        this.leftDesc = typedArray.getString(2);
        this.rightDesc = typedArray.getString(3);
        // Held in a local because the array is recycled before initViews creates the divider view.
        boolean setDivider = typedArray.getBoolean(5, false);
        typedArray.recycle();
        this.initViews(context);
        // Must follow initViews, which looks up bottomDivider.
        this.setBottomDiv(setDivider);
    }

    protected void initViews(Context context) {
        this.context = context;
        this.imageLoader = ResourceHelper.getInstance();
        // Attaching to this layout makes the inflated children direct content of the row, so the
        // lookups below find them.
        LayoutInflater.from(this.context).inflate(R.layout.setting_item_layout, this, true);
        this.leftIconView = (AsyncImageView) this.findViewById(R.id.left_icon);
        this.rightIconView = (ImageView) this.findViewById(R.id.right_icon);
        this.leftDescView = (TextView) this.findViewById(R.id.left_desc);
        this.rightDescView = (TextView) this.findViewById(R.id.right_desc);
        this.bottomDivider = this.findViewById(R.id.setting_bottom_div);
        this.setmTipsImage((ImageView) this.findViewById(R.id.tips_img));
        this.tipsTextView = (TextView) this.findViewById(R.id.tips_text);
        // These setters are overridable, so a subclass override runs here, before that subclass's
        // own constructor body.
        this.setLeftIcon(this.leftIconRes);
        this.setRightIcon(this.rightIconRes);
        this.setLeftDesc(this.leftDesc);
        this.setRightDesc(this.rightDesc);
    }

    private void showIcon(ImageView icon, int resId, boolean showIsIcon) {
        // Only positive ids load; otherwise showIsIcon chooses INVISIBLE, keeping the icon's
        // space, over GONE. Example: setRightIcon(0) leaves a blank gap, while
        // setRightIconWithoutSpace(0) collapses it.
        if (resId > 0) {
            icon.setVisibility(View.VISIBLE);
            this.imageLoader.loadIcon(this.context, icon, resId);
        } else if (showIsIcon) {
            icon.setVisibility(View.INVISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

    }

    protected void showText(TextView descView, String desc) {
        // Null or empty text hides the view rather than showing a blank line.
        if (desc != null && !"".equals(desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        } else {
            descView.setVisibility(View.GONE);
        }

    }

    public void setLeftIcon(int resId) {
        this.showIcon(this.leftIconView, resId, false);
    }

    public void setLeftIcon(String url, boolean isCircle) {
        // An empty URL leaves the icon untouched, and visibility is not changed here, so an icon
        // hidden earlier stays hidden even after a URL loads.
        if (!TextUtils.isEmpty(url)) {
            leftIconView.setUrl(url, ImageType.SMALL_IMAGE, R.drawable.user_icon_default);
        }

    }

    public void setLeftIcon(int defaultIconResID, String url, boolean isCircle) {
        // Loads only when both the URL and a positive placeholder id are given; otherwise isCircle
        // picks INVISIBLE over GONE.
        if (!TextUtils.isEmpty(url) && defaultIconResID > 0) {
            this.leftIconView.setVisibility(View.VISIBLE);
            leftIconView.setUrl(url, ImageType.SMALL_IMAGE, defaultIconResID);
        } else if (isCircle) {
            this.leftIconView.setVisibility(View.INVISIBLE);
        } else {
            this.leftIconView.setVisibility(View.GONE);
        }

    }

    public void setRightIconWithoutSpace(int resId) {
        this.showIcon(this.rightIconView, resId, false);
    }

    public void setRightIcon(int resId) {
        this.showIcon(this.rightIconView, resId, true);
    }

    public void setLeftDesc(String desc) {
        this.showText(this.leftDescView, desc);
    }

    public void setRightDesc(String desc) {
        this.showText(this.rightDescView, desc);
    }

    public ImageView getRightIcon() {
        return this.rightIconView;
    }

    public ImageView getLeftIcon() {
        return this.leftIconView;
    }

    public View getmTipsView() {
        return this.tipsTextView;
    }

    public View getTipsImageView() {
        return this.tipsImageView;
    }

    public void setmTipsImage(ImageView mTipsImage) {
        this.tipsImageView = mTipsImage;
    }

    public void setBottomDiv(boolean setDivider) {
        if (setDivider) {
            this.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            this.bottomDivider.setVisibility(View.GONE);
        }
    }

    public void setStateLoading() {
        if (this.leftIconView != null) {
            // Created once on first use and reused: a full turn every 500ms, repeating until
            // cancelled.
            if (this.loadingAnimator == null) {
                this.loadingAnimator = ObjectAnimator.ofFloat(this.leftIconView, "rotation", new float[]{0.0F, 360.0F});
                this.loadingAnimator.setDuration(500L);
                this.loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            }

            this.loadingAnimator.start();
        }
    }

    public void setStateLoadingEnd() {
        if (this.loadingAnimator != null) {
            // Cancelling stops the spin at its current angle, so the rotation is reset to 0 to
            // leave the icon upright.
            this.loadingAnimator.cancel();
        }

        if (this.leftIconView != null) {
            this.leftIconView.setRotation(0.0F);
        }

    }
}
