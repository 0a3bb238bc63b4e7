/*
 * Shows an ad landing page as a full-size overlay: a title bar with close, back, title, complain
 * and refresh-or-share controls, and a web view below it that loadWebView creates for each URL.
 * The web clients set up in loadWebView report load timing to the optional AdQuality, switch
 * between the page, the network-error view and the intercept view through pageState, and may turn
 * the refresh button into a share button once the page's share data is usable. The script bridge
 * calls back into this class through the Handler methods for user data, cookies, sharing and
 * navigation. setJSInterface and setRequestId must come before loadWebView and needStatQuality,
 * because the bridge and request id are read when those run. closeLandingView tears everything
 * down once and sends local broadcasts in the order closing, quality, closed.
 */
package com.tencent.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdShareInfo;
import com.tencent.ads.js.AdJsBridge;
import com.tencent.ads.js.AdJsWebChromeClient;
import com.tencent.ads.js.AdJsWebViewClient;
import com.tencent.ads.network.AdCookie;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdPing;
import com.tencent.ads.service.AdQuality;
import com.tencent.ads.service.AdStore;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.utility.AdImgUtil;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the bridge's Handler, this view answers the page script's requests for the user key, the
 * hosting Activity, share results, login-cookie updates, further page loads and intent URIs.
 */
public class AdPage extends RelativeLayout implements AdJsBridge.Handler {

    /**
     * Values of the "landing_broadcast_notify_type" extra; a close sends CLOSING first, then
     * QUALITY only when quality stats are kept, and CLOSED last.
     */
    public static final int BROADCAST_TYPE_CLOSING = 3;
    public static final int BROADCAST_TYPE_QUALITY = 2;
    public static final int BROADCAST_TYPE_CLOSED = 1;

    // page could not be loaded
    private static final int PAGE_STATE_NORMAL = 1;
    // url blocked by the intercept config
    private static final int PAGE_STATE_INTERCEPTED = 2;

    private Context context;
    private AdWebView webView;
    private View exitView;
    private ImageButton backButton;
    private TextView titleText;
    private View complainView;
    private TextView complainText;
    private AdPopupWindow popupWindow;
    private ImageView loadingImage;
    private String pageTitle;
    private RelativeLayout.LayoutParams webViewParams;
    /**
     * Chooses what showErrorView displays: the interception checks set INTERCEPTED, and a received
     * network error sets it back to NORMAL before showing the view.
     */
    private int pageState = PAGE_STATE_NORMAL;

    private LinearLayout errorView;
    private ImageView errorImage;
    /**
     * Makes closeLandingView run its teardown and broadcasts only once, however often it is
     * called.
     */
    private boolean isClosed = false;

    private String oid;
    private String soid;
    private String requestId;
    /**
     * Stays null unless needStatQuality was called, so every timing call below is guarded by a
     * null check.
     */
    private AdQuality quality;

    /**
     * Remains null when setJSInterface was not called or H5 is unsupported; the web clients still
     * receive it as it is.
     */
    private AdJsBridge jsBridge = null;

    private AdItem adItem = null;

    /**
     * When true, the refresh button shows the share icon and opens the share panel instead of
     * reloading.
     */
    private boolean isShareMode;

    private ImageButton refreshButton;
    private AdServiceHandler serviceHandler;
    private AdShareInfo shareInfo = null;
    /**
     * The URL last passed to loadWebView; updateLoginCookie uses it both for the domain check and
     * as the cookie target.
     */
    private String currentUrl;
    private ScrollView scrollView;

    /**
     * Only the title bar exists after construction; the web view is added later by loadWebView.
     */
    public AdPage(Context context) {
        super(context);
        SLog.d("new AdPage" + context);
        this.context = context;
        init();
    }

    public AdWebView getWebView() {
        return webView;
    }

    public AdJsBridge getJsBridge() {
        return jsBridge;
    }

    public View getExitView() {
        return exitView;
    }

    public View getComplainView() {
        return complainView;
    }

    public TextView getComplainText() {
        return complainText;
    }

    /**
     * The bridge is passed to the web view clients when loadWebView runs, so this must be called
     * first. It is registered for login status changes here and unregistered in closeLandingView.
     */
    public void setJSInterface(AdServiceHandler serviceHandler, boolean isloadUrl) {
        this.serviceHandler = serviceHandler;
        if (!Utils.isH5Supported()) {
            return;
        }
        jsBridge = new AdJsBridge("mraid", isloadUrl, this, serviceHandler);
        if (serviceHandler != null) {
            serviceHandler.registerLoginStatusListener(jsBridge);
        }
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setSoid(String soid) {
        this.soid = soid;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * A non-null share info switches to share mode, and a null one switches back to refresh mode.
     */
    public void setShareInfo(AdShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        setShareMode(shareInfo != null);
    }

    /**
     * requestId is copied at this moment, so setRequestId must be called first or reqId stays
     * null.
     */
    public void needStatQuality(long addDidShownTime, int requestIndex) {
        quality = new AdQuality();
        quality.setAdDidShownTime(addDidShownTime);
        quality.index = requestIndex;
        quality.reqId = requestId;
    }

    private void init() {
        Utils.initParams(context);
        setupLayout();
    }

    /**
     * Turns the image a full 360 degrees around its own centre every 2000 ms and repeats until
     * hideLoading clears the animation.
     */
    private RotateAnimation createLoadingAnimation() {
        final RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        return rotateAnimation;
    }

    private void setupLayout() {
        setBackgroundColor(Color.TRANSPARENT);
        // Returning true consumes any touch that reaches this layout itself, so it is not passed
        // on to views beneath the overlay.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        createTitleBar();

        // These params fill the area below the title bar (id 99). Only the error view uses them;
        // loadWebView builds its own params for the web view.
        webViewParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        webViewParams.addRule(RelativeLayout.BELOW, 99);
    }

    /**
     * The spinner is created on first use. The animation is restarted only when the image is not
     * already showing, so repeated calls during one load do not reset it. bringToFront keeps it
     * above a web view added after it.
     */
    private void showLoading() {
        if (loadingImage == null) {
            Drawable loadingDrawable = AdImgUtil.drawableFromAssets("images/ad_img_load.png", 1.0F);
            loadingImage = new ImageView(context);
            loadingImage.setImageDrawable(loadingDrawable);
            RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(loadingImage, loadingParams);
        }

        if (!loadingImage.isShown()) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.bringToFront();
            RotateAnimation animation = createLoadingAnimation();
            loadingImage.startAnimation(animation);
        }
    }

    private void hideLoading() {
        if (loadingImage != null && loadingImage.isShown()) {
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.GONE);
        }
    }

    private void createTitleBar() {
        // title bar
        RelativeLayout titleBar = new RelativeLayout(context);
        // Id 99 is the anchor for the BELOW rules of the web view and the error view.
        titleBar.setId(99);
        titleBar.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                Utils.dp2px(45));
        barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(titleBar, barParams);

        // close
        ImageButton closeButton = createImageButton("images/ad_close.png");
        // The icon does not take clicks, so taps reach the exitView container that callers receive
        // from getExitView.
        closeButton.setClickable(false);
        int iconHeight = Utils.dp2px(18);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(iconHeight, iconHeight);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        exitView = new RelativeLayout(context);
        // Id 100 lets the back button position itself RIGHT_OF the close area.
        exitView.setId(100);
        ((RelativeLayout) exitView).addView(closeButton, buttonParams);
        int _24HeightAndWidth = Utils.dp2px(24);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(_24HeightAndWidth,
                _24HeightAndWidth);
        // The 24 dp square is inset from the left edge by its own size.
        closeButtonParams.leftMargin = _24HeightAndWidth;
        closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBar.addView(exitView, closeButtonParams);

        // back
        backButton = createImageButton("images/ad_back.png");
        {
        	int iconWidth = Utils.dp2px(22);
        	iconHeight = Utils.dp2px(22);
            RelativeLayout.LayoutParams h5BackButtonParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
            h5BackButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            h5BackButtonParams.addRule(RelativeLayout.RIGHT_OF, 100);
            h5BackButtonParams.setMargins(Utils.dp2px(16), 0, 0, 0);
            titleBar.addView(backButton, h5BackButtonParams);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps can arrive before loadWebView has created a web view, or after an
                    // interception left it null.
                    if (webView == null) {
                        return;
                    }
                    // When the error view is up, back first dismisses it and brings the page back
                    // with its last title. The button hides itself if there is no history left.
                    // Otherwise back steps through the web history.
                    if (errorView != null && errorView.isShown()) {
                        errorView.setVisibility(View.GONE);
                        if (!webView.canGoBack()) {
                            backButton.setVisibility(View.GONE);
                        }
                        titleText.setText(pageTitle);
                        webView.setVisibility(VISIBLE);
                    } else {
                        webView.goBack();
                    }
                }
            });
        }
        // Starts hidden; a link click or an intercepted URL shows it.
        backButton.setVisibility(View.GONE);

        // title
        FrameLayout fl = new FrameLayout(context);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
        // Loading placeholder, also restored by onPageStarted and by each followed link.
        titleText.setText("正在载入...");
        titleText.setTextColor(Color.rgb(26, 26, 26));

        FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.CENTER;

        fl.addView(titleText, tParams);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Equal 88 dp margins keep the centred title clear of the left buttons and the right
        // icons.
        titleParams.leftMargin = Utils.dp2px(88);
        titleParams.rightMargin = Utils.dp2px(88);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(fl, titleParams);

        // complain
        createComplainView();
        RelativeLayout.LayoutParams complainLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        complainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        complainLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        complainLayoutParams.rightMargin = Utils.dp2px(10);
        titleBar.addView(complainView, complainLayoutParams);

        refreshButton = createImageButton("images/ad_refresh.png");
        {
        	int iconWidth = Utils.dp2px(24);
        	iconHeight = Utils.dp2px(22);
            RelativeLayout.LayoutParams refreshButtonParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
            refreshButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Id 102 is the complain view, so the refresh button sits just left of it with a 16 dp
            // gap.
            refreshButtonParams.addRule(RelativeLayout.LEFT_OF, 102);
            refreshButtonParams.setMargins(0, 0, Utils.dp2px(16), 0);
            titleBar.addView(refreshButton, refreshButtonParams);
            refreshButton.setId(105);
            refreshButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    SLog.v("refreshImgBtn onClick");
					// Explicit share info wins. Otherwise share data is built from the page, and
					// the click does nothing if nothing can be built.
					if (isShareMode) {
						AdShareInfo shareInfo = AdPage.this.shareInfo;
						if (shareInfo == null) {
							shareInfo = AdPage.this.getShareInfo();
						}
						if (shareInfo == null) {
							SLog.v("AdPage", "share info is null while share button is clicked.");
							return;
						}
						SLog.v("AdPage", "shareImgBtn onClick");
						jsBridge.showSharePanel(
								shareInfo.getTitle(), 
								shareInfo.getSubtitle(), 
								shareInfo.getUrl(), 
								shareInfo.getLogo(), 
								true, 
								null);
					} else {
					    SLog.v("refreshImgBtn onClick");
						reloadWebView();
					}
				}
			});
        }
        // Stays hidden until onPageStarted or setShareMode shows it.
        refreshButton.setVisibility(View.GONE);

    }

    /**
     * Builds a vertical icon-over-label button. The icon does not take clicks, so the LinearLayout
     * returned by getComplainView receives them. Its id 102 anchors the refresh button.
     */
    private void createComplainView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        complainView = layout;
        complainView.setId(102);

        ImageButton button = createImageButton("images/ad_complaints.png");
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(Utils.dp2px(18), Utils.dp2px(18));
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        button.setClickable(false);
        layout.addView(button, imageLayoutParams);

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textLayoutParams.topMargin = Utils.dp2px(2);

        complainText = new TextView(context);
        complainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        complainText.setSingleLine();
        complainText.setEllipsize(TextUtils.TruncateAt.END);
        complainText.setGravity(Gravity.CENTER);
        complainText.setText("投诉");
        complainText.setTextColor(Color.rgb(26, 26, 26));

        layout.addView(complainText, textLayoutParams);
    }
    
    /**
     * The button is made visible on every call, even when the mode does not change; the icon is
     * swapped only when the mode actually flips.
     */
    private void setShareMode(boolean isShareMode) {
    	refreshButton.setVisibility(View.VISIBLE);
    	if (this.isShareMode == isShareMode) {
    		return;
    	}
    	Drawable drawable = AdImgUtil.drawableFromAssets(isShareMode ? "images/ad_share.png" : "images/ad_refresh.png", 1.0F);
    	refreshButton.setBackgroundDrawable(drawable);
    	this.isShareMode = isShareMode;
    }

    private ImageButton createImageButton(String path) {
        ImageButton button = new ImageButton(context);
        button.setBackgroundColor(Color.TRANSPARENT);

        Drawable drawable = AdImgUtil.drawableFromAssets(path, 1.0F);
        button.setBackgroundDrawable(drawable);
        return button;
    }

    /**
     * Sends the ad's oid with a fixed code, and only when adItem has been set.
     */
    private void reportMindPing() {
        if (adItem != null) {
            AdPing.doMindPing(String.valueOf(adItem.getOid()), "16001");
        }
    }

    /**
     * True only when the URL's tadmindclick parameter is exactly "true"; a missing parameter or
     * any other value gives false.
     */
    private boolean hasTadMindDclick(String url) {
        String tadMindClick = "true";
        if (tadMindClick.equals(Utils.getValueFromLink(url, "tadmindclick"))) {
            return true;
        }
        return false;
    }

    /**
     * On a blocked URL the page state is set before showErrorView so that the intercept image and
     * title are chosen; the caller then skips loading.
     */
    private boolean handleInterceptedUrl(String url) {
        if (AppAdConfig.isIntercepted(url)) {
            pageState = PAGE_STATE_INTERCEPTED;
            showErrorView();
            return true;
        }
        return false;
    }

    /**
     * A blocked URL stops here, before any web view is created. Otherwise a new AdWebView is added
     * below the title bar, cookies and user agent are set, the clients are wired and the URL is
     * loaded. Each call adds another web view.
     */
    public void loadWebView(String url) {
        SLog.d("AdPage", "loadWebView url: " + url);
        currentUrl = url;

        if (handleInterceptedUrl(url)) {
            return;
        }

        showLoading();

        // Load timing starts here and ends in onReceivedError, in a non-redirect onPageFinished,
        // or on the first link click.
        if (quality != null) {
            quality.startLoadLp();
        }

        webView = new AdWebView(context);

        SLog.d("AdPage", "loadWebView url:" + backButton.isShown());

        RelativeLayout.LayoutParams webviewParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        webviewParams.addRule(RelativeLayout.BELOW, 99);
        addView(webView, webviewParams);

        webView.setId(101);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Runs after the web view exists, because it edits its user agent, and before loadUrl so
        // the first request carries the cookies. currentUrl was already set above, so
        // updateLoginCookie sees this URL.
        syncCookies(currentUrl);

        // On KitKat a blank page loads first; onPageFinished recognises it, leaving the title
        // untouched and keeping back hidden.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            webView.loadUrl("about:blank");
        }

        webView.setJsWebChromeClient(jsBridge, new AdJsWebChromeClient(jsBridge) {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                AdPage.this.openFileChooserFromWebView(uploadFile, acceptType);
            }

        });

        webView.setWebViewClient(new AdJsWebViewClient(jsBridge) {

            // Per-load flags: isRedirect marks a URL change that arrived before the current page
            // finished, and isPageError stops a failed page from overwriting the title or unhiding
            // the web view.
            private boolean isRedirect;
            private boolean isLoadFinished;
            private boolean isPageError;
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (quality != null) {
                    quality.endLoadLp();
                }
                isPageError = true;
                SLog.d("AdPage", "onReceivedError: " + failingUrl);
                titleText.setText(null);
                pageState = PAGE_STATE_NORMAL;
                showErrorView();

                webView.setVisibility(INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isLoadFinished = false;
                isPageError = false;
                SLog.d("onPageStarted:" + url);

                if (!refreshButton.isShown()) {
                	refreshButton.setVisibility(View.VISIBLE);
                }
                titleText.setText("正在载入...");
                showLoading();
                handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 3000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                SLog.d("onPageFinished:" + url);
                if (!isRedirect) {
                    isLoadFinished = true;
                    if (quality != null) {
                        quality.endLoadLp();
                    }
                }
                isRedirect = false;
                // With no history, back would do nothing, so it is hidden; on KitKat the initial
                // blank page counts as having none.
                if (!view.canGoBack() || (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && "about:blank".equals(url))) {
                    backButton.setVisibility(View.INVISIBLE);
                }
                if (!isPageError) {
                    if (!(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && "about:blank".equals(url))) {
                        pageTitle = view.getTitle();
                        titleText.setText(pageTitle);
                    }
                    if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                        errorView.setVisibility(View.GONE);
                    }
                    if (webView != null && webView.getVisibility() != View.VISIBLE) {
                        webView.setVisibility(View.VISIBLE);
                    }
                }
                // The bridge's context and ready events go to the page only after its script has
                // signalled readiness.
                if (jsBridge != null && jsBridge.isMraidReady()) {
                    jsBridge.fireSetAppContext(getContext());
                    jsBridge.fireReadyEvent();
                }
                // Auto-share runs only without explicit share info and when the config allows it.
                // The script travels Base64-encoded and is decoded with atob, so quotes or
                // newlines in it cannot break the single-quoted JavaScript literal.
                if (jsBridge != null && shareInfo == null && AdConfig.getInstance().isEnableAutoshare()) {
                    String script = "var script = document.createElement('script'); script.setAttribute('type','text/javascript'); script.innerHTML = window.atob('" + Base64.encodeToString(jsBridge.getInjectShareScript().getBytes(), Base64.NO_WRAP) + "'); document.body.appendChild(script);";
                    webView.injectJavaScript(script);
                    if (jsBridge != null && jsBridge.isPageReady() && jsBridge.getShareType() > -1 && !isShareMode && hasShareInfo()) {
                        setShareMode(true);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SLog.d("shouldOverrideUrlLoading: " + url);
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (hitTestResult != null) {
                    int type = hitTestResult.getType();
                    // any known hit type means the user clicked a link
                    if (type != WebView.HitTestResult.UNKNOWN_TYPE) {
                        SLog.d("shouldOverrideUrlLoading CLICK ");
                        // A user click gives the page a history to return to and counts as the end
                        // of the landing-page load.
                        backButton.setVisibility(View.VISIBLE);
                        if (quality != null) {
                            quality.endLoadLp();
                        }
                    }
                }
                // An override that arrives while the current page is still loading is treated as a
                // redirect.
                if (!isLoadFinished) {
                    isRedirect = true;
                }

                if (AppAdConfig.isIntercepted(url)) {
                    pageState = PAGE_STATE_INTERCEPTED;
                    showErrorView();

                    return true;
                }

                if (Utils.isHttpUrl(url)) {
                    // The ping fires only for user-driven navigation that carries the tadmindclick
                    // flag.
                    if (!isRedirect) {
                        if (hasTadMindDclick(url)) {
                            reportMindPing();
                        }
                    }
                    // A link followed from a failed page hides the error view again before
                    // loading.
                    if (isPageError) {
                        if (errorView != null) {
                            errorView.setVisibility(View.GONE);
                        }
                        webView.setVisibility(View.VISIBLE);
                    }
                    titleText.setText("正在载入...");
                    isPageError = false;
                    view.loadUrl(url);
                } else {
                    // Other schemes are handed to other apps; failures such as
                    // ActivityNotFoundException are ignored.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } catch (Throwable e) { }
                }
                return true;
            }
        });
        // Downloads are not handled in the page; a non-empty URL is opened through an ACTION_VIEW
        // intent.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (!TextUtils.isEmpty(url)) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } catch (Throwable e) { }
                }
            }
        });
        // Only long presses on images with http URLs open the popup. The result is always false,
        // so the default long-press handling still runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (webView == null) {
                    return false;
                }
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult == null) {
                    return false;
                }
                int type = hitTestResult.getType();
                // only images and image links
                if (type != WebView.HitTestResult.IMAGE_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    return false;
                }
                String url = hitTestResult.getExtra();
                if (!Utils.isHttpUrl(url)) {
                    return false;
                }
                SLog.d("AdPage", "onLongClick: " + url);
                if (popupWindow == null) {
                    popupWindow = new AdPopupWindow(context);
                }
                popupWindow.popAtUrl(url, webView.getRootView());
                return false;
            }
        });
        webView.loadUrl(url);
    }

    /**
     * True when the URL's host ends with the configured suffix; an empty URL or a URL without a
     * host gives false.
     */
    private boolean isQqDomain(String url) {
        if(!TextUtils.isEmpty(url)) {
            String domain = Uri.parse(url).getHost();
            SLog.d("AdPage", "isQQDomain host: " + domain);
            if(domain != null && domain.endsWith("portal.example")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cookies are enabled every time. For a matching domain, the user agent gets the channel id
     * and app version, and the stored login cookie is applied; the ad cookies are copied for any
     * URL, then everything is synced.
     */
    private void syncCookies(String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if(isQqDomain(url)) {
            // The result looks like "<default agent> TadChid/<chid> AppVersion/<versionName>",
            // with the version part dropped when it is empty or cannot be read.
            StringBuffer sbUserAgent = new StringBuffer();
            sbUserAgent.append(webView.getSettings().getUserAgentString());
            sbUserAgent.append(" TadChid/");
            sbUserAgent.append(AdSetting.getChid());

            // Append version
            PackageManager pm = getContext().getPackageManager();
            try {
                PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
                if (!TextUtils.isEmpty(packInfo.versionName)) {
                    sbUserAgent.append(" AppVersion/").append(packInfo.versionName);
                }
            } catch (Throwable e) {
                SLog.e("AdPage", e.getMessage());
            }
            webView.getSettings().setUserAgentString(sbUserAgent.toString());

            String cookie = AdStore.getInstance().getLoginCookie();
            updateLoginCookie(cookie);
        }

        setLCookie(cookieManager);

        CookieSyncManager.getInstance().sync();
    }

    /**
     * Copies each cookie that AdCookie's store holds for the ad domain into the web view's cookie
     * manager as "name=value;", then adds soid when it is set; any exception is ignored.
     */
    private void setLCookie(CookieManager cookieManager) {
        try {
            URI uri = new URI("http://.ads.portal.example");
            List<HttpCookie> cookies = AdCookie.getInstance().getCookieManager().getCookieStore().get(uri);
            if(!Utils.isEmpty(cookies)) {
                for(HttpCookie cookie : cookies) {
                    if(cookie != null) {
                        cookieManager.setCookie(".ads.portal.example", cookie.getName() + "=" + cookie.getValue() + ";");
                    }
                }
            }
            if(!TextUtils.isEmpty(soid)) {
                cookieManager.setCookie(".ads.portal.example", "soid=" + soid + ";");
            }
        } catch (Throwable e) { }
    }

    /**
     * The error view is built once and placed below the title bar. NORMAL shows the network image
     * with an empty title. INTERCEPTED shows the intercept image with a fixed title, hides any web
     * view and shows back, whose click dismisses this view.
     */
    private void showErrorView() {
        hideLoading();

        if (errorView == null) {
            errorView = new LinearLayout(context);
            errorView.setGravity(Gravity.CENTER);
            errorView.setOrientation(LinearLayout.VERTICAL);
            errorImage = new ImageView(context);
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setText("该页面无法正常访问");
            text.setTextColor(Color.rgb(103, 110, 117));
            // The text size and the 75 top margin are raw pixels, not dp-scaled like the title
            // bar.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            errorView.addView(errorImage, imageParams);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            textParams.topMargin = 75;
            errorView.addView(text, textParams);

            addView(errorView, webViewParams);
        }

        if (pageState == PAGE_STATE_NORMAL) {
            titleText.setText(null);
            errorImage.setBackgroundDrawable(AdImgUtil.drawableFromAssets("images/ad_network_error.png", 1.0F));
        } else {
            titleText.setText("推广页面");
            if (webView != null) {
                webView.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
            }
            errorImage.setBackgroundDrawable(AdImgUtil.drawableFromAssets("images/ad_intercept_error.png", 1.0F));
        }
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * CLOSING goes out before any teardown, while the bridge is still registered. The bridge is
     * unregistered and destroyed before removeSelf detaches the views.
     */
    public void closeLandingView() {
        SLog.d("AdPage", "closeLandingView");
        if (isClosed) {
            return;
        }
        isClosed = true;

        Intent intent = new Intent();
        intent.putExtra("landing_broadcast_notify_type", BROADCAST_TYPE_CLOSING);
        sendLandingBroadcast(intent);

        // Clean resource
        if (serviceHandler != null) {
            serviceHandler.unregisterLoginStatusListener(jsBridge);
        }
        if (jsBridge != null) {
            jsBridge.destory();
        }
        removeSelf();
    }

    /**
     * All three notifications share one action, so receivers tell them apart by the notify-type
     * extra; LocalBroadcastManager keeps them inside the app process.
     */
    private void sendLandingBroadcast(Intent intent) {
        intent.setAction("landing_broadcast_action");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    /**
     * quality.exit runs before the quality object is attached, so the broadcast carries the final
     * figures. The view is then detached and the web view destroyed, and CLOSED is sent last.
     */
    private void removeSelf() {
        SLog.d("AdPage", "removeSelf");
        if (quality != null) {
            quality.exit();

            Intent intent = new Intent();
            intent.putExtra("landing_broadcast_notify_type", BROADCAST_TYPE_QUALITY);
            intent.putExtra("landing_broadcast_quality", quality);
            sendLandingBroadcast(intent);
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        removeView(webView);
        removeView(errorView);
        removeView(scrollView);
        if (webView != null) {
            webView.destroy();
        }
        try {
            CookieSyncManager.getInstance().stopSync();
        } catch (Throwable e) {
        }

        Intent intent = new Intent();
        intent.putExtra("landing_broadcast_notify_type", BROADCAST_TYPE_CLOSED);
        sendLandingBroadcast(intent);
    }

    private static final int MSG_RELOAD = 1000;
    private static final int MSG_HIDE_LOADING = 1001;
    /**
     * The Handler is bound to the looper of the thread that constructs the page. Field
     * initializers run before the constructor body, so it exists before any client uses it.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_RELOAD:
                    // Reloading would not get past an interception, so with the intercept view
                    // showing, only the spinner is shown for 2000 ms.
                    if (errorView != null && errorView.isShown()
                            && pageState == PAGE_STATE_INTERCEPTED) {
                        showLoading();
                        handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 2000);
                    } else {
                        if (AdPage.this.webView != null) {
                            try {
                                AdPage.this.webView.reload();
                            } catch (Throwable e) {}
                        }
                    }
                    break;
                case MSG_HIDE_LOADING:
                    hideLoading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The reload is posted rather than run directly. Share mode is reset from the explicit share
     * info, so auto-detected sharing reverts to refresh until the page qualifies again.
     */
    public void reloadWebView() {
        handler.sendEmptyMessage(MSG_RELOAD);
        setShareMode(shareInfo != null);
    }

    @Override
    public String getUserKey() {
        return Utils.getUserData(requestId);
    }

    @Override
    public Activity getActivity() {
        if (context instanceof Activity) {
            return (Activity)context;
        }
        Context currentContext = getRootView().getContext();
        if (currentContext instanceof Activity) {
            return (Activity)currentContext;
        }
        return null;
    }

    @Override
    public void callbackShareStatus(AdServiceListener.ShareAction action, AdServiceListener.ShareType type) {
        if (action == AdServiceListener.ShareAction.shareClicked) {
        	if (type != AdServiceListener.ShareType.refresh) {
        		if (!TextUtils.isEmpty(oid)) {
                    AdPing.doMindPing(oid, "10233");
	            }
        	} else {
        		reloadWebView();
        	}
        }
    }

    @Override
    public void updateLoginCookie(String cookie) {
        if (isQqDomain(currentUrl)) {
            if (!TextUtils.isEmpty(cookie)) {
                String[] tempArray = cookie.split(";");
                int length = tempArray.length;
                for (int i = 0; i < length; i++) {
                    CookieManager.getInstance().setCookie(currentUrl, tempArray[i] + ";domain=.portal.example;path=/");
                }
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void setObjectViewable(int uiNumber, boolean viewable) {
        SLog.d("AdPage", "mraid uiNumber:" + uiNumber + " viewable:" + viewable);
    }

    /**
     * Called by the chrome client's file chooser hook; it does nothing in this class, so a
     * subclass can override it to handle the chooser.
     */
    public void openFileChooserFromWebView(ValueCallback<Uri> uploadFile, String acceptType) {
    }

    @Override
    public void viewMore(final String url) {
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    @Override
    public boolean handleIntentUri(String uri) {
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
        if (serviceHandler != null) {
            return serviceHandler.handleIntentUri(getContext(), uri);
        }
        return false;
    }

    @Override
    public void notifyPageReady() {
        if (jsBridge != null && jsBridge.getShareType() > -1 && !isShareMode && hasShareInfo()) {
            setShareMode(true);
        }
    }

    /**
     * Share data counts as usable only with both a non-empty title and a non-empty URL.
     */
    private boolean hasShareInfo() {
        AdShareInfo shareInfo = getShareInfo();
        return !TextUtils.isEmpty(shareInfo.getTitle()) && !TextUtils.isEmpty(shareInfo.getUrl());
    }

    private AdShareInfo getShareInfo() {
        if (jsBridge == null) {
            return null;
        }
        String shareData = jsBridge.getShareData();
        String imgUrl = "";
        String title = pageTitle != null ? pageTitle : "";
        String subtitle = "";
        String url = "";
        if (!TextUtils.isEmpty(webView.getUrl())) {
            url = webView.getUrl();
            try {
                subtitle = new URL(url).getHost();
            } catch (Exception e) {
                SLog.e("AdPage", e);
            }
        }
        if (!TextUtils.isEmpty(shareData)) {
            try {
                JSONObject jsonObj = new JSONObject(shareData);
                if (jsonObj.has("img_url") && !TextUtils.isEmpty(jsonObj.getString("img_url"))) {
                    imgUrl = jsonObj.getString("img_url");
                }
                if (jsonObj.has("title") && !TextUtils.isEmpty(jsonObj.getString("title"))) {
                    title = jsonObj.getString("title");
                }
                if (jsonObj.has("desc") && !TextUtils.isEmpty(jsonObj.getString("desc"))) {
                    subtitle = jsonObj.getString("desc");
                }
                if (jsonObj.has("link") && !TextUtils.isEmpty(jsonObj.getString("link"))) {
                    url = jsonObj.getString("link");
                }
            } catch (JSONException e) {
                SLog.e("AdPage", e);
            }
        }

        return new AdShareInfo(imgUrl, title, subtitle, url);
    }

    @Override
    public String getParams() {
        return null;
    }
}
