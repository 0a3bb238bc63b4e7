/*
 * Intercepts WebView resource requests for an article page and serves some of them locally instead
 * of from the network. Both shouldInterceptRequest variants pass the URL to resolveResource, which
 * picks a handler by substring. Image ids become CacheImageInputStream responses built from
 * PageState's maps, scripts and other static files come from app assets, and the article
 * stylesheet is assembled from theme and module CSS. URLs that no handler claims go to the parent
 * client's interceptRequest. Image streams are remembered in pendingImages so stop() can cancel
 * their downloads, and page start and finish events are forwarded to a PageListener.
 */
package com.tencent.dreamreader.components.webview.client;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.tencent.b.a.theme.ThemeManager;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.PageState;
import com.tencent.dreamreader.components.webview.CacheImageInputStream;
import com.tencent.dreamreader.components.webview.FileListInputStream;
import com.tencent.dreamreader.components.webview.jsapi.UrlIntentHelper;
import com.tencent.dreamreader.components.webview.jsbridge.JsBridgeWebViewClient;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.pojo.Image;
import com.tencent.dreamreader.system.Application;
import com.tencent.x5webview.view.BaseWebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class ContentWebViewClient extends JsBridgeWebViewClient {
    /**
     * Holds the page's image id maps used by imageResponse; when null, image requests get a null
     * response.
     */
    private PageState pageState;

    /**
     * Time of the last accepted link click, compared against minClickInterval in
     * shouldOverrideUrlLoading.
     */
    public long lastClickTime = 0;

    /**
     * Milliseconds within which a further link click is swallowed.
     */
    public static int minClickInterval = 500;

    /**
     * Names of extra CSS modules appended to the day-theme stylesheet; null or empty adds none.
     */
    private HashSet<String> cssModules;

    /**
     * Set by stop(). After that, the version-gated interception paths return null unless the view
     * forces interception.
     */
    private volatile boolean stopped;

    /**
     * Image streams keyed by image id, so stop() can cancel downloads still in progress.
     */
    private ConcurrentHashMap<String, CacheImageInputStream> pendingImages = new ConcurrentHashMap<>();

    private PageListener pageListener;

    public ContentWebViewClient(Object host, PageState state, PageListener listener) {
        super(host);
        pageState = state;
        pageListener = listener;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // This string overload only serves devices below Lollipop; newer devices go through the
        // WebResourceRequest overload.
        if (stopped || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        ResponseHolder holder = resolveResource(webView, url);
        // resolveResource never returns null. intercepted is false when no local handler matched,
        // and the request then goes to the parent client.
        if(holder != null && holder.intercepted)
        {
            return holder.response;
        }
        return interceptRequest(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        boolean forceIntercept = false;
        // A BaseWebView that asks to always intercept is served even after stop() and on any SDK
        // level.
        if(webView instanceof BaseWebView && ((BaseWebView) webView).shouldInterceptAlways())
        {
            forceIntercept = true;
        }
        // Precedence reads as forceIntercept || (!stopped && Lollipop or newer).
        if (forceIntercept || !stopped && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ResponseHolder holder = resolveResource(webView, getRequestUrl(request));
            if(holder != null && holder.intercepted)
            {
                return holder.response;
            }
            return interceptRequest(webView, request);
        } else {
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String getRequestUrl(WebResourceRequest request) {
        // Turns a null request, a null URI or an empty URI string into an empty string, so
        // resolveResource can call contains on it.
        return request == null || request.getUrl() == null || TextUtils.isEmpty(request.getUrl().toString()) ? "" : request.getUrl().toString();
    }


    @Override
    public WebResourceResponse interceptRequest(WebView webView, String url) {
        return super.interceptRequest(webView, url);
    }

    @Override
    public WebResourceResponse interceptRequest(WebView webView, WebResourceRequest request) {
        return super.interceptRequest(webView, request);
    }

    /**
     * Serves locally handled resources: cached images, bundled js/css and other asset files.
     */
    private ResponseHolder resolveResource(WebView webView, String url) {
        // Substrings are checked in order, so a URL with the image id parameter is treated as an
        // image even if it also matches a later pattern. Within the static host, only URLs naming
        // news_update_css get the stylesheet; every other URL is read as an asset.
        ResponseHolder holder = new ResponseHolder();
        if (url.contains("get_image_scheme_id")) {
            holder.intercepted = true;
            holder.response = imageResponse(webView, url);
        } else if (url.contains("news_update_js")) {
            holder.intercepted = true;
            holder.response = jsResponse(webView, url);
        } else if (url.contains("http://static.example")) {
            if (url.contains("news_update_css")) {
                holder.intercepted = true;
                holder.response = cssResponse(webView, url);
            } else {
                holder.intercepted = true;
                holder.response = assetResponse(webView, url);
            }
        }
        return  holder;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bmp) {
        if (pageListener != null) {
            pageListener.onPageStarted(webView, url, bmp);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (pageListener != null) {
            pageListener.onPageFinished(webView, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Every path returns true, so the WebView never navigates by itself. A click within
        // minClickInterval of the last accepted one is dropped without updating lastClickTime:
        // with the last click at 1000 ms and now at 1300 ms, 300 < 500. Math.abs also covers a
        // clock that moved backward.
        long current = System.currentTimeMillis();
        if (Math.abs(lastClickTime - current) < minClickInterval) {
            return true;
        }

        // Contact-scheme URLs also return early without recording the click time.
        if (UrlIntentHelper.isContactScheme(url)) {
            return true;
        }

        // Only a URL that passes both checks updates the click time.
        lastClickTime = System.currentTimeMillis();
        return  true;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errCode, String description, String failUri) {
        super.onReceivedError(webView, errCode, description, failUri);
    }

    @Override
    public void onScaleChanged(WebView webView, float oldScale, float newScale) {

    }

    /**
     * Marks the client stopped before cancelling, so later version-gated requests are not served.
     * Each pending image stream is cancelled, which wakes any reader blocked on its download.
     */
    public void stop() {
        stopped = true;
        for (CacheImageInputStream inputStream : pendingImages.values()) {
            if (inputStream != null) {
                inputStream.cancel();
            }
        }
    }

    private WebResourceResponse imageResponse(WebView webView, String url) {
        // The id comes from the query parameter of the same name. The download URL and the Image
        // record are both looked up by that id in pageState.
        String imageId = Uri.parse(url).getQueryParameter("get_image_scheme_id");
        if (imageId != null && pageState != null) {
            String imageUrl = pageState.getParamMap().get(imageId);

            Image image = pageState.getImageMap().get(imageId);
            CacheImageInputStream inputStream = new CacheImageInputStream(imageUrl, image);
            // Registered before returning so stop() can cancel it; the stream does no work until
            // the WebView first reads it.
            pendingImages.put(imageId, inputStream);
            return  new WebResourceResponse("image/*", "UTF-8", inputStream);
        }
        return null;
    }

    private WebResourceResponse jsResponse(WebView webView, String url) {
        String fileName = Uri.parse(url).getLastPathSegment();
        InputStream stream = null;
        try {
            // Serves the bundled script named by the URL's last path segment, so
            // .../news_update_js/app.js reads the asset js/app.js. An IOException yields a null
            // response.
            stream = Application.getInstance().getAssets().open("js/" + fileName);
            return new WebResourceResponse("application/x-javascript", "UTF-8", stream);
        } catch (IOException e) {
            LogUploader.logError("AbsNewsActivityWebViewClient", e.getMessage(), e);
        }
        return null;
    }

    private WebResourceResponse cssResponse(WebView webView, String url) {
        String fileName = Uri.parse(url).getLastPathSegment();
        FileListInputStream stream = null;
        try {
            ArrayList<String> cssList = new ArrayList<String>();
            // The night theme serves only the night stylesheet. The day theme serves the base
            // stylesheet followed by one file per module, in HashSet iteration order.
            if (ThemeManager.getInstance().isNightTheme()) {
                cssList.add("css/night_newscont.css");
            } else {
                cssList.add("css/newscont.css");

                if (cssModules != null && cssModules.size() > 0) {
                    for (String module : cssModules) {
                        cssList.add("css/module/" + module + ".css");
                    }
                }
            }
            // The list of asset paths is handed to FileListInputStream; any exception while
            // building the response gives a null response.
            stream = new FileListInputStream(cssList, true);
            return new WebResourceResponse("text/css", "UTF-8", stream);
        } catch (Exception e) {
            LogUploader.logError("AbsNewsActivityWebViewClient", e.getMessage(), e);
        }
        return null;
    }

    private WebResourceResponse assetResponse(WebView webView, String url) {
        try {
            String path = Uri.parse(url).getPath().substring(1);
            InputStream stream = Application.getInstance().getAssets().open(path);
            return new WebResourceResponse("image/*", "UTF-8", stream);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Separates "a local handler claimed the URL" from its response, since a claimed URL can still
     * have a null response.
     */
    private static class ResponseHolder {
        WebResourceResponse response;
        boolean intercepted;
    }
}
