/*
 * A RelativeLayout that shows an icon, a text above it and an arrow to its right, and whose whole
 * area forwards clicks to a TipClickListener. getFirstStageSet scales the arrow down from 1.1
 * while fading it in. getSecondStageSet raises it by 70dp while holding it and then fading it out.
 * TipHandler starts the stored animatorSet when it receives message 1, unless the view is gone,
 * the set is null or stopped is true.
 */
package com.tencent.dreamreader.modules.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.news.utils.view.DimenUtils;

import java.lang.ref.WeakReference;

public class VideoPlayerVerticalTipView
  extends RelativeLayout
{
  private AnimatorSet animatorSet;
  private TipClickListener callback;
  private ImageView iconView;
  private ImageView arrowView;
  private TextView tipText;
  private int displayState = 4;
  private int stage = 0;
  /**
   * The no-argument Handler is bound to the Looper of the thread that constructs the view.
   */
  private TipHandler handler = new TipHandler(this);
  /**
   * While true, message 1 no longer starts the set.
   */
  private boolean stopped;
  
  public VideoPlayerVerticalTipView(Context context)
  {
    this(context, null);
  }
  
  public VideoPlayerVerticalTipView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public VideoPlayerVerticalTipView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init(context);
  }
  
  /**
   * All three animators run together. The arrow shrinks from 1.1 to 1.0 on both axes along a path
   * curve and fades from 0.1 to 1.0.
   */
  private AnimatorSet getFirstStageSet()
  {
    AnimatorSet stageSet = new AnimatorSet();
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.arrowView, View.SCALE_X, new float[] { 1.1F, 1.0F });
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.arrowView, View.SCALE_Y, new float[] { 1.1F, 1.0F });
    Interpolator scaleInterpolator = PathInterpolatorCompat.create(0.167F, 0.167F, 0.21F, 1.0F);
    scaleX.setDuration(333L);
    scaleY.setDuration(333L);
    scaleX.setInterpolator(scaleInterpolator);
    scaleY.setInterpolator(scaleInterpolator);
    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.arrowView, View.ALPHA, new float[] { 0.1F, 1.0F });
    fadeIn.setDuration(333L);
    fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
    // A duration set on the AnimatorSet applies to every child, so all three get 333 ms.
    stageSet.setDuration(333L);
    stageSet.play(scaleX).with(scaleY).with(fadeIn);
    return stageSet;
  }
  
  private void init(Context context)
  {
    this.iconView = new ImageView(context);
    this.iconView.setId(R.id.ao);
    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The icon anchors the other two views.
    iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.iconView.setLayoutParams(iconParams);
    this.tipText = new TextView(context);
    this.tipText.setId(R.id.ap);
    this.tipText.setTextColor(getResources().getColor(R.color.f6));
    // In pixels, which matches the pixel size read from the dimension.
    this.tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.er));
    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // Centres the text over the icon with a 2dp gap.
    textParams.addRule(RelativeLayout.ABOVE, R.id.ao);
    textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    textParams.bottomMargin = DimenUtils.dpToPixelSize(2);
    this.tipText.setLayoutParams(textParams);
    this.arrowView = new ImageView(context);
    RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // Puts the arrow right of the icon and below the text.
    arrowParams.addRule(RelativeLayout.RIGHT_OF, R.id.ao);
    arrowParams.addRule(RelativeLayout.BELOW, R.id.ap);
    arrowParams.leftMargin = DimenUtils.dpToPixelSize(2);
    arrowParams.topMargin = DimenUtils.dpToPixelSize(35);
    this.arrowView.setLayoutParams(arrowParams);
    addView(this.iconView);
    addView(this.tipText);
    addView(this.arrowView);
    // Starts at 0.1, the same value the first stage fades in from, so the arrow does not jump.
    this.arrowView.setAlpha(0.1F);
    setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (VideoPlayerVerticalTipView.this.callback != null) {
          VideoPlayerVerticalTipView.this.callback.onTipClicked();
        }
      }
    });
  }
  
  private AnimatorSet getSecondStageSet()
  {
    // The start value is read when this method runs, so a set built after the arrow has moved
    // rises from that offset.
    ObjectAnimator rise = ObjectAnimator.ofFloat(this.arrowView, View.TRANSLATION_Y, new float[] { this.arrowView.getTranslationY(), -DimenUtils.dpToPixelSize(70) });
    rise.setInterpolator(PathInterpolatorCompat.create(0.758F, 0.0F, 0.833F, 0.833F));
    rise.setDuration(667L);
    AnimatorSet holdThenFade = new AnimatorSet();
    // A constant-alpha animator delays the fade by 333 ms. The arrow then reaches alpha 0 at 666
    // ms, just before the rise ends at 667 ms.
    ObjectAnimator hold = ObjectAnimator.ofFloat(this.arrowView, View.ALPHA, new float[] { 1.0F, 1.0F });
    hold.setDuration(333L);
    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.arrowView, View.ALPHA, new float[] { 1.0F, 0.0F });
    fadeOut.setDuration(333L);
    fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
    holdThenFade.play(hold).before(fadeOut);
    AnimatorSet stageSet = new AnimatorSet();
    // The 667 ms rise runs alongside the hold-then-fade, which holds for 333 ms and then fades out
    // over 333 ms.
    stageSet.play(rise).with(holdThenFade);
    return stageSet;
  }
  
  public void setCallback(TipClickListener callback)
  {
    this.callback = callback;
  }
  
  public static abstract interface TipClickListener
  {
    public abstract void onTipClicked();
  }
  
  /**
   * Holds the view weakly, so queued messages do not keep it alive. Messages other than 1 are
   * ignored.
   */
  static class TipHandler
    extends Handler
  {
    private WeakReference<VideoPlayerVerticalTipView> viewRef;
    
    public TipHandler(VideoPlayerVerticalTipView view)
    {
      this.viewRef = new WeakReference<>(view);
    }
    
    @Override
    public void handleMessage(Message msg)
    {
      // The reference is read again for each check, so the view must stay reachable through the
      // whole condition.
      if (this.viewRef.get() == null) {
        return;
      }
      if ((msg.what == 1) && (this.viewRef.get().animatorSet != null) && (!this.viewRef.get().stopped)) {
        this.viewRef.get().animatorSet.start();
      }
    }
  }
}
