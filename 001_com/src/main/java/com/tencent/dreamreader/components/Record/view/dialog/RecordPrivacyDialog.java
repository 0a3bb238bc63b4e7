/*
 * Modal dialog that shows the recording upload agreement in a web view with agree and refuse
 * buttons, passing clicks to a PrivacyDialogListener. Construction inflates the layout, starts the
 * loading animation, loads the agreement page, and then attaches the click handlers and a
 * WebViewClient. The client hides the loading animation when a page finishes and sets loadError
 * when loading fails. show reloads the page first whenever that flag is set.
 */
package com.tencent.dreamreader.components.Record.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.SharePreference.CommonPrefs;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.components.view.LottieView.LoadingAnimLottieView;
import com.tencent.dreamreader.components.webview.DetailWebView;

public class RecordPrivacyDialog extends Dialog {
    private LinearLayout buttonContainer;
    private DetailWebView webView;
    private Button agreeButton;
    private Button refuseButton;
    private PrivacyDialogListener listener;
    private LoadingAnimLottieView loadingView;
    /**
     * This is set by the WebViewClient when loading fails, and show reads it to retry the page.
     */
    private boolean loadError = false;

    public RecordPrivacyDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public interface PrivacyDialogListener {
        void onAgreeClick(View button);

        void onRefuseClick(View button);
    }

    private void init(Context context) {
        // Views must be looked up first, because loadPrivacyPage and bindListeners dereference
        // webView and the buttons.
        setupViews();
        loadPrivacyPage();
        bindListeners();
    }

    private void loadPrivacyPage() {
        // A stored preference can override the agreement address. When it still equals the
        // default, the asset copy is loaded instead.
        String url = CommonPrefs.getString("user_upload_protocol_url",
                "https://reader.example/static/agreement/upload_rule.html");
        // the default address is served from the bundled local copy
        if ("https://reader.example/static/agreement/upload_rule.html".equals(url)) {
            webView.loadUrl("file:///android_asset/upload_privacy.html");
        } else {
            webView.loadUrl(url);
        }
    }

    private void setupViews() {
        setContentView(R.layout.c0);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.jc);
        }

        buttonContainer = findViewById(R.id.ly);
        loadingView = findViewById(R.id.m4);
        loadingView.startAnim();

        webView = findViewById(R.id.m3);
        agreeButton = buttonContainer.findViewById(R.id.m6);
        refuseButton = buttonContainer.findViewById(R.id.m7);

        // Logged-out users see a label saying that agreeing also logs them in. What actually
        // happens is left to the listener.
        if (!LoginManager.LoginBinder.isLogin()) {
            agreeButton.setText("同意并登录");
        } else {
            agreeButton.setText("同意");
        }
    }

    private void bindListeners() {
        // The listener is read at click time, so setListener may be called any time after
        // construction.
        agreeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgreeClick(agreeButton);
            }
        });

        refuseButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRefuseClick(refuseButton);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading indicator is stopped here and is not restarted when show reloads the
                // page.
                loadingView.stopAnim();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
            }
        });
    }

    @Override
    public void show() {
        if (loadError) {
            // If an earlier load failed, the page is retried before the dialog appears.
            loadPrivacyPage();
        }
        super.show();
    }

    public void setListener(PrivacyDialogListener listener) {
        this.listener = listener;
    }
}
