/*
 * Abstract FrameLayout base for the MRAID ad view. It keeps the host's RichMediaAdView callbacks
 * in mRichMediaAdView and declares the lifecycle, video, landing-page and JavaScript events that a
 * concrete view must handle. MraidAdViewFactory builds the concrete subclass by reflection and
 * hands it back as this type.
 */
package com.tencent.ads.plugin;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseMraidAdView extends FrameLayout {

    /**
     * Passed to onApplicationBecomeActive and onApplicationResignActive to tell which situation
     * caused the change.
     */
    public enum ActiveType {
        BACKGROUND,
        SCREEN_LOCK,
        SCREEN_LIGTH,
        LANDING_PAGE;

        private ActiveType() {
        }
    }

    protected RichMediaAdView mRichMediaAdView;

    public BaseMraidAdView(Context context) {
        // mRichMediaAdView stays null until setRichMediaAdView is called.
        this(context, null);
    }

    public BaseMraidAdView(Context context, RichMediaAdView richMediaAdView) {
        super(context);
        mRichMediaAdView = richMediaAdView;
    }

    public void setRichMediaAdView(RichMediaAdView richMediaAdView) {
        mRichMediaAdView = richMediaAdView;
    }

    /**
     * This overload takes the touched view; it does not override View.onTouchEvent(MotionEvent).
     */
    public abstract boolean onTouchEvent(View view, MotionEvent event);

    public abstract void onVideoClosed();

    public abstract void onLandingPageClosed();

    public abstract void onVideoDurationChanged(int duration);

    public abstract void onApplicationBecomeActive(Enum<ActiveType> activeType);

    public abstract void onApplicationResignActive(Enum<ActiveType> activeType);

    /**
     * Has an empty body rather than being abstract, so subclasses may leave network changes
     * unhandled.
     */
    public void onNetworkStatusChange(String status) {
    };

    public abstract void injectJavaScript(String javascript);

    public abstract void stop();

    public abstract void destroy();

    public abstract void loadRichAdUrl(String url);
}
