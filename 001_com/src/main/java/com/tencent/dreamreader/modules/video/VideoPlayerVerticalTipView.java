package com.tencent.dreamreader.modules.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.news.utils.view.DimenUtils;

import java.lang.ref.WeakReference;

/**
 * A hint made of an icon, text and an arrow that animates upward. Clicks go to a TipClickListener.
 */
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
  private TipHandler handler = new TipHandler(this);
  private boolean stopped;
  
  public VideoPlayerVerticalTipView(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public VideoPlayerVerticalTipView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  
  public VideoPlayerVerticalTipView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    init(paramContext);
  }
  
  private AnimatorSet getFirstStageSet()
  {
    AnimatorSet localAnimatorSet = new AnimatorSet();
    // In stage one the arrow shrinks from 1.1x to 1.0x and fades in from 0.1 to 1, all at once.
    ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(this.arrowView, View.SCALE_X, new float[] { 1.1F, 1.0F });
    ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(this.arrowView, View.SCALE_Y, new float[] { 1.1F, 1.0F });
    Interpolator localInterpolator = PathInterpolatorCompat.create(0.167F, 0.167F, 0.21F, 1.0F);
    localObjectAnimator1.setDuration(333L);
    localObjectAnimator2.setDuration(333L);
    localObjectAnimator1.setInterpolator(localInterpolator);
    localObjectAnimator2.setInterpolator(localInterpolator);
    ObjectAnimator localObjectAnimator3 = ObjectAnimator.ofFloat(this.arrowView, View.ALPHA, new float[] { 0.1F, 1.0F });
    AccelerateDecelerateInterpolator localAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    localObjectAnimator3.setDuration(333L);
    localObjectAnimator3.setInterpolator(localAccelerateDecelerateInterpolator);
    // The set's duration overrides each child's, so all three run exactly 333 ms.
    localAnimatorSet.setDuration(333L);
    localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimator2).with(localObjectAnimator3);
    return localAnimatorSet;
  }
  
  private void init(Context context)
  {
    this.iconView = new ImageView(context);
    this.iconView.setId(R.id.ao);
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(-2, -2);
    // Rule 13 is CENTER_IN_PARENT, and the icon anchors the other two views.
    localLayoutParams4.addRule(13);
    this.iconView.setLayoutParams(localLayoutParams4);
    this.tipText = new TextView(context);
    this.tipText.setId(R.id.ap);
    this.tipText.setTextColor(getResources().getColor(R.color.f6));
    // Unit 0 is pixels, which matches the pixel size read from the dimension.
    this.tipText.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.er));
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
    // Rules 2 (ABOVE) and 14 (CENTER_HORIZONTAL) centre the text over the icon with a 2dp gap.
    localLayoutParams3.addRule(2, R.id.ao);
    localLayoutParams3.addRule(14);
    localLayoutParams3.bottomMargin = DimenUtils.dpToPixelSize(2);
    this.tipText.setLayoutParams(localLayoutParams3);
    this.arrowView = new ImageView(context);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
    // Rules 1 (RIGHT_OF) and 3 (BELOW) put the arrow right of the icon and below the text.
    localLayoutParams2.addRule(1, R.id.ao);
    localLayoutParams2.addRule(3, R.id.ap);
    localLayoutParams2.leftMargin = DimenUtils.dpToPixelSize(2);
    localLayoutParams2.topMargin = DimenUtils.dpToPixelSize(35);
    this.arrowView.setLayoutParams(localLayoutParams2);
    addView(this.iconView);
    addView(this.tipText);
    addView(this.arrowView);
    // Starts at alpha 0.1, the value stage one fades in from, so the first frame does not jump.
    this.arrowView.setAlpha(0.1F);
    setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        if (VideoPlayerVerticalTipView.this.callback != null) {
          VideoPlayerVerticalTipView.this.callback.onTipClicked();
        }
      }
    });
  }
  
  private AnimatorSet getSecondStageSet()
  {
    // Starts from the current translation, so the arrow moves from wherever it already is up to
    // 70dp above its layout position.
    ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(this.arrowView, View.TRANSLATION_Y, new float[] { this.arrowView.getTranslationY(), -DimenUtils.dpToPixelSize(70) });
    localObjectAnimator1.setInterpolator(PathInterpolatorCompat.create(0.758F, 0.0F, 0.833F, 0.833F));
    localObjectAnimator1.setDuration(667L);
    AnimatorSet localAnimatorSet1 = new AnimatorSet();
    ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(this.arrowView, View.ALPHA, new float[] { 1.0F, 1.0F });
    localObjectAnimator2.setDuration(333L);
    ObjectAnimator localObjectAnimator3 = ObjectAnimator.ofFloat(this.arrowView, View.ALPHA, new float[] { 1.0F, 0.0F });
    AccelerateDecelerateInterpolator localAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    localObjectAnimator3.setDuration(333L);
    localObjectAnimator3.setInterpolator(localAccelerateDecelerateInterpolator);
    localAnimatorSet1.play(localObjectAnimator2).before(localObjectAnimator3);
    AnimatorSet localAnimatorSet2 = new AnimatorSet();
    // The 667 ms rise runs alongside the hold-then-fade, which holds for 333 ms and then fades out
    // over 333 ms.
    localAnimatorSet2.play(localObjectAnimator1).with(localAnimatorSet1);
    return localAnimatorSet2;
  }
  
  public void setCallback(TipClickListener paramTipClickListener)
  {
    this.callback = paramTipClickListener;
  }
  
  public static abstract interface TipClickListener
  {
    public abstract void onTipClicked();
  }
  
  /**
   * Static and holding the view weakly, so queued messages do not keep the view alive.
   */
  static class TipHandler
    extends Handler
  {
    private WeakReference<VideoPlayerVerticalTipView> viewRef;
    
    public TipHandler(VideoPlayerVerticalTipView paramVideoPlayerVerticalTipView)
    {
      this.viewRef = new WeakReference<>(paramVideoPlayerVerticalTipView);
    }
    
    @Override
    public void handleMessage(Message paramMessage)
    {
      if (this.viewRef.get() == null) {
        return;
      }
      // Message 1 starts the current animator set, but only if one exists and the view is not
      // stopped.
      if ((paramMessage.what == 1) && (((VideoPlayerVerticalTipView)this.viewRef.get()).animatorSet != null) && (!((VideoPlayerVerticalTipView)this.viewRef.get()).stopped)) {
        ((VideoPlayerVerticalTipView)this.viewRef.get()).animatorSet.start();
      }
    }
  }
}
