/*
 * Shows the support page in a WebView, loading a URL that carries user and device parameters, and
 * handles back navigation, load errors and file uploads. onCreate runs initPage, which finds the
 * views, configures the WebView and title bar, and attaches SupportWebViewClient and
 * SupportChromeClient. It then loads content, or when offline shows the error state, whose click
 * retries loadContent. Both clients reach back into shared fields through weak references:
 * onReceivedError sets loadFailed, which onPageFinished reads to pick error or content, and the
 * file chooser stores uploadMessage, which onActivityResult answers for request code 1024. A
 * runnable posted at creation uploads logs after five seconds unless onDestroy removes it first.
 */
package com.tencent.dreamreader.components.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.base.AppContext;
import com.tencent.common.util.TipsToast;
import com.tencent.b.a.theme.ThemeManager;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.common.Utils.DeviceInfoUtils;
import com.tencent.dreamreader.components.BaseActivity;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.components.login.module.base.UserProfile;
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBar;
import com.tencent.dreamreader.components.webview.jsapi.UrlIntentHelper;
import com.tencent.dreamreader.log.LogUploader2;
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus;
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout;
import com.tencent.dreamreader.player.view.status.statusview.PageStatusListener;
import com.tencent.dreamreader.report.boss.OmgIdManager;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.task.handler.MainHandler;
import com.tencent.news.utils.crypto.Base64Utils;
import com.tencent.news.utils.crypto.DesUtils;
import com.tencent.news.utils.crypto.RsaUtils;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.platform.DeviceUtils;
import com.tencent.news.utils.platform.DeviceInfo;
import com.tencent.renews.network.status.NetworkStatus;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线客服
 */
public class SupportActivity extends BaseActivity {

    /**
     * Added after a space to the WebView's default user agent in setupWebView.
     */
    public static final String USER_AGENT_SUFFIX = "dreamreader/" + AppContext.getCachedVersionName();

    private WebView webView;

    /**
     * Cleared in loadContent, set by onReceivedError and read in onPageFinished to choose between
     * the error state and the content.
     */
    private boolean loadFailed;

    // 页面加载完成后是否清空历史
    private boolean clearHistoryPending = false;

    private CommonTitleBar titleBar;
    private StatusLayout statusLayout;

    /**
     * 文件选择回调
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * 页面启动——入口
     */
    public static void launch() {
        // The activity is started from the application context rather than from another activity,
        // which is why FLAG_ACTIVITY_NEW_TASK is required.
        Intent intent = new Intent();
        intent.setClass(Application.getInstance(), SupportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Application.getInstance().startActivity(intent);
    }

    private Handler handler = new Handler();

    /**
     * Posted on MainHandler, not on handler, so onDestroy has to remove it separately.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUploader2.upload(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.az);

        initPage();

        // 5 秒后执行 timeoutRunnable
        MainHandler.getInstance().postDelayed(timeoutRunnable, 5000);
    }

    private void logMessage(String text) {
    }

    /**
     * 是否使用加密的url
     *
     * @return  是否启用
     */
    private boolean useEncryptedUrl() {
        // Returns true, which selects the encrypted-data branch in loadContent.
        return true;
    }

    private void initPage() {
        findViews();

        setupWebView();

        bindWebClients();

        // Offline start shows the error state and a toast without loading anything; the error
        // view's click listener from setupWebView calls loadContent later.
        if (isNetworkDisconnected()) {
            statusLayout.showStatus(PageStatus.STATUS_ERROR);
            showNetworkError();
        } else {
            loadContent();
        }
    }

    private void findViews() {
        webView = (WebView) findViewById(R.id.h0);
        titleBar = (CommonTitleBar) findViewById(R.id.e0);

        statusLayout = (StatusLayout) findViewById(R.id.gz);
    }

    private void setupWebView() {
        setupTitleBar();

        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);

            // 标记用户代理字
            String userAgent = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(userAgent + " " + USER_AGENT_SUFFIX);

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }

        // Registered for STATUS_ERROR only, so tapping the error view reloads the page.
        statusLayout.setOnStateClickListener(new PageStatusListener() {
            @Override
            public void onPageStatusChanged(PageStatus pageStatus) {
                loadContent();
            }
        }, PageStatus.STATUS_ERROR);
    }

    private void setupTitleBar() {
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitActivity();
            }
        });
        titleBar.getRightPlayView().initPlayView();
    }

    /**
     * Back steps through the WebView's history first and quits only when there is nothing left to
     * go back to.
     */
    private void goBackOrQuit() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            quitActivity();
        }
    }

    private void bindWebClients() {
        if (webView == null) {
            return;
        }
        webView.setWebViewClient(new SupportWebViewClient(this));
        webView.setWebChromeClient(new SupportChromeClient(this));
    }

    private void loadContent() {
        if (webView != null) {
            // The WebView stays hidden under the loading state until onPageFinished decides what
            // to show; loadFailed is reset so that an earlier failed attempt does not mark this
            // one as failed.
            webView.setVisibility(View.INVISIBLE);
            statusLayout.showStatus(PageStatus.STATUS_LOADING);
            loadFailed = false;
            String url;
            if (useEncryptedUrl()) {
                url = buildUserInfoUrl();
                // 使用加密的url的提交模式
                url = buildEncryptedUrl(url);
            } else {
                // 使用直接嵌入的url
                url = buildEmbedUrl();
                url = ThemeManager.getInstance().appendThemeParam(url);
            }
            webView.loadUrl(url);
        }
    }

    /**
     * 用户与设备信息参数
     */
    private String buildUserInfoUrl() {
        // Builds a query string, not a full URL: key=value pairs joined by '&', with ip left empty
        // and root fixed at 0; values go in unescaped, and buildEncryptedUrl URL-encodes the whole
        // string before encrypting it.
        StringBuilder sb = new StringBuilder();
        sb.append("userid=").append(OmgIdManager.getInstance().getOmgId());
        sb.append("&version=").append(AppContext.getCachedVersionName());
        sb.append("&ip=");
        sb.append("&hardware=").append(DeviceUtils.getHardware());
        sb.append("&os=").append(DeviceInfo.getOsVersion());
        sb.append("&net=").append(getNetworkType());
        sb.append("&imei=").append(DeviceInfoUtils.getImei());
        sb.append("&brand=").append(DeviceUtils.getBrand());
        sb.append("&root=0");

        // The millisecond timestamp makes the string differ on every load.
        sb.append("&timestamp=").append(System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * 设备信息
     */
    private String buildDeviceInfoJson() {
        // A JSONException is ignored, and whatever was put before it is still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("imsi", DeviceInfoUtils.getImsi());
            json.put("sdevid", DeviceInfoUtils.getImei());
        } catch (JSONException e) {
        }
        return json.toString();
    }

    private String getNetworkType() {
        String net = "";
        String networkTypeStr = NetworkStatus.getNetworkTypeString();
        // Maps wifi to "1" and the 2G, 3G and 4G types to "2", "3" and "4"; any other type,
        // including null, gives an empty string.
        if ("wifi".equals(networkTypeStr)) {
            net = "1";
        } else if ("gsm_2g".equals(networkTypeStr)) {
            net = "2";
        } else if ("gsm_3g".equals(networkTypeStr)) {
            net = "3";
        } else if ("gsm_4g".equals(networkTypeStr)) {
            net = "4";
        }
        return net;
    }

    /**
     * The data string is URL-encoded, RSA-encrypted with the inline key, Base64-encoded and
     * URL-encoded again for the data parameter; if any step throws, data is sent empty. The custom
     * parameter carries the device JSON, also URL-encoded.
     */
    private String buildEncryptedUrl(String data) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://h5.aisee.qq.com/index");

        String encryptedData = "";

        try {
            // 加密后的数据
            byte[] contentBytes = RsaUtils.encrypt(URLEncoder.encode(data, "UTF-8").getBytes(Charset.forName("UTF-8")),
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAplxlaxdlAvU1HwSfAkFiDCWQ+bJS2l+PWcg9OQ1fu1ykeLGNHAvp38J3KYsltfpYQaTxiu+mG5TGZrWMgioNUaKWqAgkRe7yspEAD/3WCg1bhRlEodJ75o/gQqyXck6ClJBpTmXFeTwvgWOlBuTIAgTUgbGD8J38j+f5MJqZ0blv7vwHHGxVz+Sc0/3z4QmYnERAmBwPJEqOdxRHwMvznHiyk2c4pbaAk3P+Y2xitBb5S+0wtIA/Dox7xLJ009tS4c9G1fAYu+6gf1JONeXUfVRDi/C6kHicnKD5NHC+3YW0eAI/jKTzPca/gRaU6YJAP9qqZioFtZfJyh2as+hPEwIDAQAB");

            // base64处理
            encryptedData = Base64Utils.encode(contentBytes);
        } catch (Exception e) {
        }

        sb.append("?appid=YOUR_APP_ID");
        sb.append("&pid=1");
        sb.append("&data=").append(encodeParam(encryptedData));
        sb.append("&custom=").append(encodeParam(buildDeviceInfoJson()));
        return sb.toString();
    }

    /**
     * Returns the raw value when encoding throws, and a null value also ends up here because
     * URLEncoder throws on it.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * embed方式的客服url，携带加密的登录信息
     */
    private String buildEmbedUrl() {
        // Fills the nine placeholders in order: netType is "1" on wifi and "2" otherwise, and
        // customInfo is always empty. Nothing is URL-encoded here, and loadContent then appends
        // the theme parameter.
        return String.format("https://support.qq.com/embed/app/%s?data=%s&clientInfo=%s&osVersion=%s&clientVersion=%s&os=%s&netType=%s&imei=%s&customInfo=%s", "YOUR_PRODUCT_ID", buildLoginParams(), "示例阅读客户端Android", DeviceInfo.getOsVersion(), AppContext.getCachedVersionName(), "android OS", NetworkStatus.isWifi() ? "1" : "2", DeviceInfoUtils.getImei(), "");
    }

    private String buildLoginParams() {
        String openId = "";
        String nick = "";
        String headUrl = "";
        // With no logged-in profile the three fields stay empty strings and are encrypted that
        // way.
        UserProfile profile = LoginManager.LoginBinder.getUserInfo();
        if (profile != null) {
            openId = profile.getId();
            nick = profile.getNick();
            headUrl = profile.getHeadUrl();
        }
        return encryptUserInfo(openId, nick, headUrl);
    }

    /**
     * 登录数据加密
     *
     * @param openId    openId，或H5的uid
     * @param nick      昵称
     * @param photo     头像url
     * @return String
     */
    private String encryptUserInfo(String openId, String nick, String photo) {
        // The token is an MD5 of the open id joined with a fixed key; a non-empty photo URL is
        // passed through Md5Utils.encode before it goes into the params.
        String checkToken = Md5Utils.md5(openId + "YOUR_KEY");
        try {
            if (photo != null && photo.length() > 0) {
                photo = Md5Utils.encode(photo);
            }
        } catch (Exception e) {
        }

        String params = "openid=" + openId + "&nickname=" + nick + "&headimgurl=" + photo + "&token=" + checkToken;
        // The params string is DES-encrypted in ECB mode with PKCS5 padding; a null result yields
        // an empty string, and any other result is passed through Md5Utils.encode.
        byte[] data = DesUtils.encrypt("YOUR_KEY", params, "DES/ECB/PKCS5Padding");
        if (data == null) {
            return "";
        }
        return Md5Utils.encode(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        logMessage("onDestroy");

        if (webView != null) {
            try {
                // Child views are removed before destroy, and any exception from either call is
                // ignored because the activity is already being torn down.
                webView.removeAllViews();
                webView.destroy();
            } catch (java.lang.Exception e) {
                // Neglect
            }
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // timeoutRunnable lives on MainHandler, so clearing handler above does not remove it.
        MainHandler.getInstance().removeCallbacks(timeoutRunnable);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When the base class reports no matching key-down, the key-up is consumed and ignored.
        if (!super.getHasKeyDown()) {
            return true;
        }

        // Back goes through goBackOrQuit, Menu is swallowed, and any other key is passed to the
        // base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBackOrQuit();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean isNetworkDisconnected() {
        return !NetworkStatus.isNetworkAvailable();
    }

    private void showNetworkError() {
        TipsToast.getInstance().showTipsFallback("无网络连接\n请启用数据网络");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Without a pending callback there is nothing to answer, so the result is dropped.
        if (uploadMessage == null) {
            logMessage("onActivityResult(),mUploadMessage == null");
            return;
        }

        // 1024 matches the request code used by every openFileChooser. An OK result with data
        // passes the picked URI; any other result passes null so the page is not left waiting. In
        // both cases the callback is then cleared.
        if (requestCode == 1024) {
            if (intent != null && resultCode == Activity.RESULT_OK) {
                logMessage("onActivityResult(),mUploadMessage ok");
                Uri result = intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }

    /**
     * A static class holding the activity weakly, so the WebView's client does not keep the
     * activity alive; the callbacks that touch the activity return early once it is gone.
     */
    private static final class SupportWebViewClient extends WebViewClient {
        private WeakReference<SupportActivity> activityRef;

        // 暂存url，在shouldOverrideUrlLoading使用
        private String lastUrl;

        public SupportWebViewClient(SupportActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<>(activity);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The local error page is not recorded, so lastUrl keeps the last real page for
            // shouldOverrideUrlLoading.
            if (!url.equalsIgnoreCase("file:///android_asset/error.html")) {
                lastUrl = url;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (activityRef == null) {
                return;
            }
            SupportActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (activity.clearHistoryPending) {
                activity.webView.clearHistory();
                activity.clearHistoryPending = false;
            }

            // On failure the WebView is cleared, stopped, stripped of its history and hidden, and
            // a toast accompanies the error state; tapping the error view then reloads through
            // loadContent.
            if (activity.loadFailed) {
                activity.statusLayout.showStatus(PageStatus.STATUS_ERROR);
                TipsToast.getInstance().showTipsCompat(Application.getInstance().getBaseContext().getString(R.string.di));
                activity.webView.clearView();
                activity.webView.stopLoading();
                activity.webView.clearHistory();
                activity.webView.setVisibility(View.GONE);
            } else {
                activity.statusLayout.showStatus(PageStatus.STATUS_CONTENT);
                activity.webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (activityRef == null) {
                return;
            }
            SupportActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.loadFailed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 交给外部处理的url
            if (UrlIntentHelper.openUrl(url, lastUrl)) {
                return true;
            }

            // Other links load in this WebView only while the activity is alive; once it is gone,
            // or was never set, loading is cancelled.
            if (activityRef != null) {
                SupportActivity activity = activityRef.get();
                if (activity != null) {
                    // 内部链接继续往原来的webView中打开
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        }
    }

    /**
     * WebView 上传文件
     */
    private static final class SupportChromeClient extends WebChromeClient {

        /**
         * Null when the client is built with a null activity, in which case every openFileChooser
         * overload returns without acting.
         */
        private WeakReference<SupportActivity> activityRef;

        public SupportChromeClient(SupportActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<>(activity);
            }
        }

        /**
         * Three overloads share one flow: store the callback in the activity's uploadMessage and
         * start a chooser for request code 1024. This one and the three-argument form ask for
         * images, while the two-argument form accepts any type.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            if (activityRef == null) {
                return;
            }
            SupportActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.logMessage("openFileChooser1");

            // Replaces any callback still pending from an earlier chooser.
            activity.uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"), 1024);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            if (activityRef == null) {
                return;
            }
            SupportActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.logMessage("openFileChooser2");

            activity.uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, "File Browser"), 1024);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (activityRef == null) {
                return;
            }
            SupportActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.logMessage("openFileChooser3");

            activity.uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, "File Browser"), 1024);
        }

        /**
         * Adapts the array callback to the single-URI path: a chosen URI is wrapped in a
         * one-element array and null stays null. Returning true tells the WebView that the
         * callback will be answered through onActivityResult. The image-only overload is used, so
         * fileChooserParams is ignored.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // 将单个Uri的回调转为Uri数组的回调
            ValueCallback uriCallback = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    ValueCallback value = new ValueCallback<Uri>() {
                        @Override
                        public void onReceiveValue(Uri value) {
                            // The inner wrapper only forwards, guarding against a null
                            // filePathCallback.
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                            }
                        }
                    };
                    value.onReceiveValue(uri);
                }
            };
            openFileChooser(uriCallback);
            return true;
        }
    }
}
