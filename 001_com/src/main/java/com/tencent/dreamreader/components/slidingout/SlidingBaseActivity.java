/*
 * Base activity that wraps each page's content in a SlidingLayout, so a swipe can close the page
 * while the previous activity shows through a DimMaskView underneath. setContentView builds this
 * wrapper unless disableSlidingLayout(true) was called first. initSlidingLayout then wires the
 * mask, shadow and listener, applies stored settings, and blocks sliding for the first 300 ms.
 * bindWithMaskView finds the previous BaseActivity, asks a SlidingVideoHandler whether sliding is
 * allowed, and hands that activity to the mask; any failure turns cloning off and blocks sliding.
 * A fully opened panel finishes the activity, and linked videos are resumed once, either 300 ms
 * after quitting or in onDestroy.
 */
package com.tencent.dreamreader.components.slidingout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.SharePreference.SlidingConfigPrefs;
import com.tencent.dreamreader.components.BaseActivity;
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack;
import com.tencent.dreamreader.report.boss.BossReportBuilder;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.view.ViewHelper;

/**
 * 所有支持侧滑关闭的activity的基类.
 */
public abstract class SlidingBaseActivity extends FragmentActivity implements
                                        SlidingLayout.PanelSlideListener,
                                        SlideDisableCallback,
                                        MaskViewBindable {

    /** 是否已经设置create时的默认动画 */
    private boolean createTransitionDone = false;

    /** 侧滑布局 */
    private SlidingLayout slidingLayout;
    /** 是否禁用侧滑 */
    protected boolean slidingDisabled;
    /** 是否已设置闪屏背景 */
    private boolean splashBehind = false;

    /** 如果一开始就禁止侧滑，则使用这个标记禁用侧滑 */
    private boolean forbidSlideFlag;
    /** 用于接收调试配置修改 */
    private BroadcastReceiver configReceiver;
    /** 侧滑打开 */
    protected boolean panelOpened = false;

    /** 遮罩层 */
    private DimMaskView dimMaskView;
    /** 阴影渐变 */
    private GradientDrawable shadowDrawable;

    /**
     * Last value passed to disableSlide; it is combined with forbidSlideFlag and the stored
     * setting each time the effective state is recomputed.
     */
    private boolean userSlideDisabled;
    /**
     * Attached to the previous activity in bindWithMaskView and detached in
     * resumeSlidingCloneVideos.
     */
    private SlidingVideoHandler cloneVideoTracker = new SlidingVideoHandler();
    /**
     * Lets resumeSlidingCloneVideos run its body at most once, although both quitActivity and
     * onDestroy call it.
     */
    private boolean cloneVideosResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCreatePendingTransition();
        try {
            // Debug builds only: a broadcast with this action reloads the sliding settings into
            // the live layout. Any registration error is swallowed.
            if (DebugUtils.isDebugMode()) {
                configReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if ("com.tencent.reading.slidingconfigchange".equals(intent.getAction())) {
                            loadLocalSlidingConfig();
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter("com.tencent.reading.slidingconfigchange");
                registerReceiver(configReceiver, intentFilter);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // disableSlidingLayout must be called before this point for the plain content path to be
        // taken.
        if (slidingDisabled) {
            super.setContentView(layoutResID);
        }
        else {
            // 初始化slidingLayout
            super.setContentView(R.layout.ay);
            slidingLayout = (SlidingLayout) findViewById(R.id.gx);
            // The page layout is inflated directly as a child of the sliding layout, inside the
            // wrapper layout that also holds the mask view.
            LayoutInflater.from(this).inflate(layoutResID, slidingLayout);
            initSlidingLayout();
        }
    }

    @Override
    public void setContentView(View view) {
        if (slidingDisabled) {
            super.setContentView(view);
        }
        else {
            // 初始化slidingLayout
            super.setContentView(R.layout.ay);
            slidingLayout = (SlidingLayout) findViewById(R.id.gx);
            slidingLayout.addView(view);
            initSlidingLayout();
        }
    }

    private void initSlidingLayout() {
        // 获取克隆图层
        dimMaskView = (DimMaskView) findViewById(R.id.gy);
        // 设置遮罩透明
        slidingLayout.setSliderFadeColor(0);
        // 设置侧滑事件监听
        slidingLayout.setPanelSlideListener(this);
        // 设置阴影
        shadowDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.av);
        slidingLayout.setShadowDrawable(shadowDrawable);
        // 设置蒙层
        slidingLayout.setMaskView(dimMaskView);
        // 读取配置
        loadLocalSlidingConfig();
        // 刚刚打开activity, 禁止侧滑
        forbidSlide(true);
        // 300ms后才可侧滑
        slidingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears only the temporary block. A disable requested through disableSlide in the
                // meantime still holds, because forbidSlide re-applies userSlideDisabled.
                forbidSlide(false);
            }
        }, 300);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelOpened(View panel) {
        // A full open sets panelOpened, so the quitActivity() reached through onSlideFinishing
        // exits with the slide-out animation.
        if (!slidingDisabled) {
            panelOpened = true;
            onSlideFinishing();
        }
    }

    @Override
    public void onPanelClosed(View panel) {
    }

    @Override
    protected void onDestroy() {
        // Mirrors the debug-only registration in onCreate.
        if (DebugUtils.isDebugMode() && configReceiver != null) {
            unregisterReceiver(configReceiver);
            configReceiver = null;
        }
        super.onDestroy();
        // Activity如果直接退出，也需要确保执行恢复联动视频的逻辑。
        resumeSlidingCloneVideos();
    }

    /**
     * 载入调试配置
     */
    private void loadLocalSlidingConfig() {
        if (slidingLayout != null) {
            // Either the stored global switch or the user's request turns sliding off.
            slidingLayout.setSlidingDisabled(SlidingConfigPrefs.isSlidingDisabled() || userSlideDisabled);
            slidingLayout.setMinVelocity(SlidingConfigPrefs.getMinVelocity());
            slidingLayout.setDragOffsetPercent(SlidingConfigPrefs.getOffsetPercent());
            slidingLayout.setShowVelocity(SlidingConfigPrefs.isShowVelocity());
            slidingLayout.setSlideAngle(SlidingConfigPrefs.getSlideTan());
        }
        if (dimMaskView != null) {
            float maskAlpha = SlidingConfigPrefs.getMaskAlpha();
            // Builds a black ARGB colour from the stored alpha: 0.5 gives (int)127.5 = 127,
            // shifted into the top byte with RGB left at zero.
            int alpha = (int) (maskAlpha * 255);
            dimMaskView.setBackgroundColor(alpha << 24);
        }
        if (shadowDrawable != null) {
            shadowDrawable.setSize(SlidingConfigPrefs.getShadowWidth(), SlidingDimens.screenHeight);
        }
    }

    protected void setCreatePendingTransition() {
        createTransitionDone = true;
        overridePendingTransition(R.anim.a4, R.anim.a9);
    }

    protected void setFinishPendingTransition() {
        overridePendingTransition(R.anim.a_, R.anim.a5);
    }

    public void quitActivity () {
        quitActivity(panelOpened);
    }

    /**
     * 退出activity (如果是侧滑滑动退出，就需要让侧滑界面保持在正确的位置)
     *
     * @param byPanel 是否是侧滑滑动完成退出
     */
    public void quitActivity(boolean byPanel) {
        // Finishes when there is no sliding layout, when the panel is fully open, or when no slide
        // is in progress; a call made mid-slide with the panel not open does nothing.
        if (slidingLayout == null || slidingLayout.isOpen() || !slidingLayout.isSliding()) {
            finish();
            if (byPanel) {
                // After a swipe, the page has already moved away, so no enter animation is used
                // and only the exit resource plays.
                overridePendingTransition(0, R.anim.x);
            } else {
                setFinishPendingTransition();
            }
            // 延迟恢复联动视频
            Application.getInstance().postDelayed(new Runnable() {
              @Override
              public void run() {
                  resumeSlidingCloneVideos();
              }
          }, 300);
        }
    }

    /**
     * 是否禁用侧滑版式.
     * @param disable true:禁用侧滑版式，false:允许侧滑版式.
     * 需要在{@link #setContentView(int)}方法前调用
     */
    public void disableSlidingLayout(boolean disable) {
        slidingDisabled = disable;
    }

    /**
     * 是否禁用侧滑.
     * @return true:禁用侧滑，false:允许侧滑.
     */
    public boolean isSlideDisable() {
        // With no sliding layout, sliding is reported as disabled.
        return slidingLayout != null ? slidingLayout.isSlidingDisabled() : true;
    }

    @Override
    public void disableSlide(boolean disable) {
        if (slidingLayout != null) {
            // The effective state is the OR of the temporary block, the stored switch and this
            // request. For example, disable=false while forbidSlideFlag is true still leaves
            // sliding off.
            slidingLayout.setSlidingDisabled(forbidSlideFlag || SlidingConfigPrefs.isSlidingDisabled() || disable);
        }
        // Saved even when no layout exists, so a later forbidSlide or settings reload picks it up.
        userSlideDisabled = disable;
    }

    /** 临时禁止/恢复侧滑，不改变用户设置的禁用状态. */
    private void forbidSlide(boolean isForbid) {
        forbidSlideFlag = isForbid;
        disableSlide(userSlideDisabled);
    }

    /**
     * 侧滑即将结束.
     * 可以复写此方法，完成特定逻辑
     */
    protected void onSlideFinishing() {
        // Default behaviour when the panel opens; subclasses may replace it.
        quitActivity();
    }

    public View getMaskView() {
        return dimMaskView;
    }

    @Override
    public void bindWithMaskView(boolean reinit) {
        // 已设置闪屏背景时不绑定
        if (splashBehind) {
            return;
        }
        Activity previousActivity = ActivityStack.getPreviousActivity(this);
        // Only a BaseActivity counts as a previous page; any other activity, or none, takes the
        // error path.
        BaseActivity preActivity = previousActivity instanceof BaseActivity ? (BaseActivity) previousActivity : null;
        if (preActivity == null) {
            onSlidingCloneError();
            String currentActivityName = ViewHelper.getActivityName(this);
            String logText = "警告：获取preActivity为空（普遍是退后台被杀死导致）\n当前activity：" + currentActivityName;
            SlidingVideoHandler.log(logText);
            if (DebugUtils.isDebugMode()) {
                TipsToast.getInstance().showTipsIfEnabled(logText);
            }
            new BossReportBuilder("boss_bind_mask_view_failed").put2("activity", currentActivityName).send();
            return;
        }
        Activity maskViewPreActivity = null;
        if (dimMaskView != null) {
            maskViewPreActivity = dimMaskView.getPreActivity();
        }
        String debugInfo = ViewHelper.getActivityNameForDebug(maskViewPreActivity);
        String preActivityInfo = ViewHelper.getActivityNameForDebug(preActivity);
        SlidingVideoHandler.logDisabled("maskView当前activity：%s，preActivity：%s", debugInfo, preActivityInfo);
        // Re-attaching and re-checking happen only when the mask holds a different activity; with
        // the same one, only the layout below is notified.
        if (dimMaskView != null && maskViewPreActivity != preActivity) {
            cloneVideoTracker.attach(preActivity);
            // When the tracker refuses, cloning and sliding are both shut off before returning,
            // and the mask keeps its old activity.
            if (!cloneVideoTracker.isSlidingAllowed()) {
                onSlidingCloneError();
                String preActivityName = ViewHelper.getActivityName(preActivity);
                String currentActivityName = ViewHelper.getActivityName(this);
                String logText = "警告：可能存在未处理的联动视频，请分享日志！\n当前activity：" + currentActivityName + "\npreActivity：" + preActivityName;
                SlidingVideoHandler.log(logText);
                if (DebugUtils.isDebugMode()) {
                    TipsToast.getInstance().showTipsIfEnabled(logText);
                }
                new BossReportBuilder("boss_bind_mask_view_not_safe").put2("activity", preActivityName).send();
                return;
            }
            ViewHelper.setVisibilityIfChanged(dimMaskView, View.VISIBLE);
            dimMaskView.setPreActivityInfo(preActivity);
        }
        if (slidingLayout != null) {
            // Passes the caller's reinit flag on to the layout, then redraws it.
            slidingLayout.onMaskViewBound(reinit);
            slidingLayout.invalidate();
        }
    }

    /**
     * 设置拖动比率.
     */
    @Override
    public void setMaskViewDragOffset(float offset) {
        if (dimMaskView != null) {
            dimMaskView.setDragOffset(offset);
        }
    }

    @Override
    public void refreshMaskViewDragOffset() {
    }

    /**
     * 设置是否需要遮罩
     *
     * @param need true:需要遮罩，false:不需要遮罩
     */
    public void setNeedDimMaskView(boolean need) {
        slidingLayout.setNeedDimMaskView(need);
    }

    /**
     * 设置闪屏背景.
     */
    public void setSplashBehind() {
        // Has effect only after setContentView built the sliding layout. From then on
        // bindWithMaskView skips binding, and onSlidingCloneError no longer blocks sliding.
        if (slidingLayout != null) {
            splashBehind = true;
            dimMaskView.setBackgroundResource(R.drawable.eu);
            slidingLayout.setCloneEnabled(false);
            slidingLayout.setNeedDimMaskView(false);
        }
    }

    /**
     * With no invocation handler, no listener proxy is passed to the conversion call.
     */
    protected void hackKitkatTranslucentOnResume(Activity activity) {
        TranslucentActivityHelper.convertToTranslucentIfKitkat(activity,
                null);
    }

    protected void hackKitkatTranslucentOnPause(Activity activity) {
        TranslucentActivityHelper.convertFromTranslucentIfKitkat(activity);
    }

    /**
     * 标识界面是否在侧滑.
     *
     * @return true:正在侧滑.
     */
    public boolean isSliding() {
        return slidingLayout != null ? slidingLayout.isSliding() : false;
    }

    /**
     * 恢复联动视频（只执行一次）。
     */
    private void resumeSlidingCloneVideos() {
        // Cloning is turned off before the tracker detaches, so the mask stops drawing the
        // previous page.
        if (!cloneVideosResumed) {
            cloneVideosResumed = true;
            enableClone(false);
            cloneVideoTracker.detach();
        }
    }

    public void enableClone(boolean enable) {
        if (slidingLayout != null) {
            slidingLayout.setCloneEnabled(enable);
        }
    }

    /**
     * 侧滑功能出异常
     */
    private void onSlidingCloneError() {
        // 关闭克隆
        enableClone(false);
        // With a splash background behind the page there is nothing to clone, so sliding stays
        // available.
        if (!splashBehind) {
            // 关闭侧滑
            forbidSlide(true);
            // 开启不可侧滑模式
            enableUnSlideMode(true);
        }
    }
    
    /**
     * 设置不可侧滑模式
     */
    private void enableUnSlideMode(boolean enable) {
        if (slidingLayout != null) {
            slidingLayout.setUnSlideMode(enable);
        }
    }
}
