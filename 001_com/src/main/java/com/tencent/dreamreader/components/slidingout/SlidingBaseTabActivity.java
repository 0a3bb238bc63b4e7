/*
 * Wraps a tab activity's content in a swipe-back SlidingLayout, so dragging the panel fully open
 * finishes the activity with a fade. setContentView nests the caller's content in the wrapper,
 * then sets up shadow, mask and tuning from SlidingConfigPrefs through applyPreferences. A
 * receiver registered in onCreate when config broadcasts are enabled is unregistered in onDestroy.
 */
package com.tencent.dreamreader.components.slidingout;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.SharePreference.SlidingConfigPrefs;
import com.tencent.news.utils.AppUtils;

public abstract class SlidingBaseTabActivity extends TabActivity implements SlidingLayout.PanelSlideListener, SlidingStateCallback {

    /**
     * Non-null only when config broadcasts were enabled in onCreate, so onDestroy checks both
     * before unregistering.
     */
    private BroadcastReceiver configChangeReceiver;

    private SlidingLayout slidingLayout;
    private FrameLayout maskLayout;
    /**
     * Set just before finishing on a swipe, so finishWithAnimation picks the fade-out instead of
     * the slide pair.
     */
    protected boolean panelOpened = false;
    private GradientDrawable shadowDrawable;

    /**
     * Read at each setContentView call; when true, content is set with no wrapper and panel
     * openings are ignored.
     */
    private boolean slidingDisabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyEnterTransition();

        if (AppUtils.isConfigBroadcastEnabled()) {
            configChangeReceiver = new SlidingConfigReceiver(this);
            IntentFilter filter = new IntentFilter("com.tencent.reading.slidingconfigchange");
            registerReceiver(configChangeReceiver, filter);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (slidingDisabled) {
            super.setContentView(layoutResID);
        } else {
            // Inflated with no parent; the layout resource is then inflated into it as a child
            // before it becomes the window content.
            slidingLayout = (SlidingLayout) LayoutInflater.from(this).inflate(R.layout.activity_sliding_back, null);
            LayoutInflater.from(this).inflate(layoutResID, slidingLayout);
            super.setContentView(slidingLayout);
            initSlidingLayout();
        }
    }

    @Override
    public void setContentView(View view) {
        if (slidingDisabled) {
            super.setContentView(view);
        } else {
            slidingLayout = (SlidingLayout) LayoutInflater.from(this).inflate(R.layout.activity_sliding_back, null);
            slidingLayout.addView(view);
            super.setContentView(slidingLayout);
            initSlidingLayout();
        }
    }

    /**
     * Must run after super.setContentView, since the mask is looked up in the window's views and
     * must be a DimMaskView.
     */
    private void initSlidingLayout() {
        maskLayout = (FrameLayout) findViewById(R.id.mask);
        slidingLayout.setSliderFadeColor(0);
        slidingLayout.setPanelSlideListener(this);

        shadowDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_slidinglayout_shadow);
        slidingLayout.setShadowDrawable(shadowDrawable);
        slidingLayout.setMaskView((DimMaskView) maskLayout);
        applyPreferences();
    }

    // 当右滑的时候，finish 掉当前 Activity。
    @Override
    public void onPanelOpened(View panel) {
        if (!slidingDisabled) {
            panelOpened = true;
            onSlideOpened();
            finishWithAnimation();
        }
    }

    @Override
    public void onPanelClosed(View panel) {
    }

    @Override
    protected void onDestroy() {
        if (AppUtils.isConfigBroadcastEnabled()) {
            if (configChangeReceiver != null) {
                unregisterReceiver(configChangeReceiver);
            }
        }
        super.onDestroy();
    }

    /**
     * Each target is null-checked, so this can run before setContentView builds the views and
     * skips whatever is missing.
     */
    final void applyPreferences() {
        if (slidingLayout != null) {
            slidingLayout.setSlideThreshold(SlidingConfigPrefs.getSlideThreshold());
            slidingLayout.setMinVelocity(SlidingConfigPrefs.getMinVelocity());
            slidingLayout.setDragOffsetPercent(SlidingConfigPrefs.getOffsetPercent());
            slidingLayout.setEdgeWidth(SlidingConfigPrefs.getEdgeWidth());
            slidingLayout.setSlideAngle(SlidingConfigPrefs.getSlideTan());
        }

        if (maskLayout != null) {
            // The preference is scaled to 0-255 and shifted into the alpha byte with zero RGB; for
            // example 0.5 gives 127, black at about half opacity.
            int maskAlpha = (int) (255.0f * SlidingConfigPrefs.getMaskAlpha());
            maskLayout.setBackgroundColor(maskAlpha << 24);
        }

        if (shadowDrawable != null) {
            shadowDrawable.setSize(SlidingConfigPrefs.getShadowWidth(), SlidingDimens.screenHeight);
        }
    }

    protected void applyEnterTransition() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    protected void finishWithAnimation() {
        finish();
        // panelOpened is set only in onPanelOpened, so a plain call plays the enter animation pair
        // on exit.
        if (panelOpened) {
            overridePendingTransition(0, R.anim.fade_out_very_fast);
        } else {
            applyEnterTransition();
        }
    }

    /**
     * Hook called after panelOpened is set and before the activity finishes; empty by default.
     */
    protected void onSlideOpened() {
    }

}
