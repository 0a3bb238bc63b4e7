/*
 * A tap-to-praise control: a Lottie animation that, on each tap by a logged-in user, launches two
 * bubbles and loops a segment of the animation while taps keep coming. praised marks a burst in
 * progress, queued marks more than one tap in it, and clickCount holds the next bubble index; a
 * reset posted 300 ms after each tap ends the burst. The first praise of a cpId is reported and
 * stored in CpZanStore, and refreshProgress sets the resting frame from that store whenever
 * setCpId or setData changes the target.
 */
package com.tencent.dreamreader.components.view.BubbelUpView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.CpHomePage.CpZanStore;
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData;
import com.tencent.dreamreader.components.CpHomePage.Model.PageInfo;
import com.tencent.dreamreader.components.login.LoginActivity;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.components.thumb.VoiceLikeHelper;
import com.tencent.dreamreader.lottie.LottieUrls;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.report.boss.BossReportBuilder;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.event.bus.RxBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BubbleLayout extends BaseBubbleLayout {
    private final Object lock2 = new Object();
    boolean praised = false;
    boolean queued = false;
    int clickCount = 0;
    int bubbleIndex = 0;
    /**
     * Runs 300 ms after the last tap: a burst with repeated taps plays on from 0.66, a single tap
     * rests at 0.33, and both clear the burst state and the bubbles not yet emitted.
     */
    Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if (queued) {
                animView.setProgress(0.66f);
                animView.resumeAnimation();
            } else {
                animView.setProgress(0.33f);
                animView.cancelAnimation();
            }
            praised = false;
            queued = false;
            bubbleIndex = 0;
            bubbleView.clearPending();
        }
    };
    private Context context;
    private LottieAnimationView animView;
    private String cpId;
    private String voiceId;
    private List<TextView> commentViews = Collections.synchronizedList(
            new ArrayList(10));
    private Item item;
    private AnchorInfoData authorInfo;
    private String pageType;
    private View rootView;

    public BubbleLayout(Context context) {
        super(context);
        init(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    BubbleView getBubbleView() {
        return rootView.findViewById(R.id.jj);
    }

    @Override
    Bitmap getBitmap() {
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.oe);
        return drawable.getBitmap();
    }

    /**
     * Null or empty cpId becomes "" so store lookups get a non-null key; pageType is set first
     * because refreshProgress reads it.
     */
    public void setCpId(String cpId, String pageType) {
        this.pageType = pageType;
        this.cpId = cpId;
        if (TextUtils.isEmpty(cpId)) {
            this.cpId = "";
        }
        refreshProgress();
    }

    /**
     * item must be non-null; outside anchor_details its first voice id joins cpId as the store
     * key.
     */
    public void setData(Item item, String pageType) {
        this.voiceId = item.getFirstVoiceId();
        this.item = item;
        this.pageType = pageType;
        refreshProgress();
    }

    /**
     * Stores the praise under cpId with an empty voice id, the key the click handler checks, so
     * this runs once per cpId; user_sex stays empty until setAuthorInfo supplies author data.
     */
    private void reportPraise() {
        VoiceLikeHelper.likeAnchor(cpId);
        CpZanStore.setZan(cpId, "");

        new BossReportBuilder("dop_anchor_praise_click")
                .put("userId", cpId)
                .put("user_sex", authorInfo == null ? "" : authorInfo.getUser_sex())
                .put("page_type", "channelPage")
                .send();
    }

    /**
     * Inflates the layout into this view and sets up the animation before super.init, which reads
     * rootView through getBubbleView to find the bubble layer.
     */
    @Override
    protected void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.bg, this, true);
        animView = findViewById(R.id.jk);
        com.airbnb.lottie.ext.LottieViews.setAnimationFromUrl(animView, LottieUrls.getInstance().getZanClickUrl());
        animView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without login a tap only opens LoginActivity; no bubbles or praise follow.
                if (!LoginManager.LoginBinder.isLogin()) {
                    Intent intent = new Intent(BubbleLayout.this.context, LoginActivity.class);
                    BubbleLayout.this.context.startActivity(intent);
                    return;
                }
                // The first tap of a burst sets the resting frame and starts playing; later taps
                // only mark the burst as repeated.
                if (!BubbleLayout.this.praised) {
                    refreshProgress();
                    animView.resumeAnimation();
                } else {
                    BubbleLayout.this.queued = true;
                }
                BubbleLayout.this.praised = true;


                // Each tap queues two bubbles with consecutive indices, e.g. clickCount 0 queues 0
                // and 1 and leaves 2.
                BubbleLayout.this.bubbleView.addData(Integer.valueOf(BubbleLayout.this.clickCount++));
                BubbleLayout.this.bubbleView.addData(Integer.valueOf(BubbleLayout.this.clickCount++));

                synchronized (lock2) {
                    // Wraps the index to 0 when it reaches the bitmap count; the provider's modulo
                    // covers any value that passes it.
                    if (clickCount == bitmaps.size()) {
                        clickCount = 0;
                    }
                }
                // Taps less than 300 ms apart keep extending the burst; after the last tap,
                // bubbles still waiting are dropped and resetRunnable ends the praise animation.
                BubbleLayout.this.restartTimer();
                // Each tap pushes the reset back, so it runs 300 ms after the last tap.
                Application.getInstance().removeCallbacks(resetRunnable);
                Application.getInstance().postDelayed(resetRunnable, 300);

                // Only the first praise of this cpId is reported and broadcast, because
                // reportPraise stores it.
                if (!CpZanStore.isZan(cpId, "")) {
                    reportPraise();
                    //发送点赞事件,用于外部刷新ui
                    RxBus.getDefault().post(new PageInfo(context.toString(),1));
                }
            }
        });
        animView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Loops a segment during a burst: once the fraction passes about 0.66 (e.g. 0.67 -
                // 0.65 = 0.02 > 0.01) it jumps back to 0.33 and resumes in a later post rather
                // than inside this callback.
                if (BubbleLayout.this.praised && fraction - 0.65f > 0.01f) {
                    BubbleLayout.this.animView.setProgress(0.33f);
                    Application.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            BubbleLayout.this.animView.resumeAnimation();
                        }
                    });
                }
            }
        });
        super.init(context);
    }

    /**
     * pageType must be non-null; anchor_details keys the store by cpId alone, other pages by cpId
     * and voiceId; a praised target rests at 0.33, otherwise at 0.
     */
    private void refreshProgress() {
        boolean isPraised = false;

        if (pageType.equals("anchor_details")) {
            isPraised = CpZanStore.isZan(cpId, "");
        } else {
            isPraised = CpZanStore.isZan(cpId, voiceId);
        }
        if (isPraised) {
            animView.setProgress(0.33f);
        } else {
            animView.setProgress(0);
        }
    }

    /**
     * Centers the bubble bitmap horizontally and puts its bottom edge half the animation's height
     * above this layout's bottom, e.g. width 200 and a 40 px bitmap give x 80.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (bubbleView != null && animView != null && sourceBitmap != null) {
            int animHeight = animView.getMeasuredHeight();

            bubbleView.setStartPoint(new PointF(getMeasuredWidth() / 2 - sourceBitmap.getWidth()
                    / 2, getMeasuredHeight() - animHeight / 2 - sourceBitmap.getHeight()));
        }
    }

    public void setAuthorInfo(AnchorInfoData authorInfo) {
        this.authorInfo = authorInfo;

    }
}
