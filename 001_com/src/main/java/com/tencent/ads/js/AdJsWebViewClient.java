/*
 * Intercepts web view resource requests to serve script and style files from an md5-checked disk
 * cache. Request URLs are matched against regex keys in h5Resources whose values are replacement
 * URLs; on a match the cached file is checked against the md5 that AdIO.getMd5FromUrl takes from
 * the replacement URL, a good copy is streamed, and otherwise the file is downloaded again,
 * written to disk and checked once more. Requests no entry serves go to the bridge's own
 * interception, then to an optional external client, and finally to default loading. Page start,
 * finish and resource-load callbacks are forwarded to the external client after the base class
 * runs.
 */
package com.tencent.ads.js;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.tencent.ads.utility.AdIO;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AdJsWebViewClient extends WebViewClient {
	
	private static final String TAG = "AdJs.AdJsWebViewClient";

    private static final String JS_FILE_NAME = ".js";
    private static final String CSS_FILE_NAME = ".css";
    public static final String JS_FILE = "js";
    public static final String CSS_FILE = "css";

    /**
     * Maps the extension tag chosen per request to its MIME type, e.g. "js" to
     * application/x-javascript.
     */
    private static Map<String, String> cacheFileMime = new HashMap<String, String>();
    public final static String JS_MIME_TYPE = "application/x-javascript";
    public final static String CSS_MIME_TYPE = "text/css";
    
    static {
    	cacheFileMime.put(JS_FILE, JS_MIME_TYPE);
    	cacheFileMime.put(CSS_FILE, CSS_MIME_TYPE);
    }
    
    private static final String PATH_DIV = File.separator;

    private static final String CACHE_JS_DIR = "js_cache" + PATH_DIV;
    private static final String CACHE_JS_SUFFIX = ".js";
    private static final String CACHE_CSS_DIR = "css_cache" + PATH_DIV;
    private static final String CACHE_CSS_SUFFIX = CSS_FILE_NAME;

    private AdJsBridge adJsBridge = null;
    /**
     * Keys are regular expressions and values are replacement URLs; HashMap order is unspecified,
     * so when several keys match, which entry is tried first is not fixed.
     */
    private HashMap<String, String> h5Resources = null;
    private WebViewClient mExternWebViewClient;

    public AdJsWebViewClient(AdJsBridge adJsBridge) {
        this.adJsBridge = adJsBridge;
    }
    
    public void setH5Resources(HashMap<String, String> h5Resources) {
        this.h5Resources = h5Resources;
    }
    
    public void setExternWebViewClient(WebViewClient client) {
    	mExternWebViewClient = client;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	super.onPageStarted(view, url, favicon);
    	
    	if (mExternWebViewClient != null) {
    		mExternWebViewClient.onPageStarted(view, url, favicon);
    	}
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view, url);
    	
    	if (mExternWebViewClient != null) {
    		mExternWebViewClient.onPageFinished(view, url);
    	}
    }
    
    @Override
    public void onLoadResource(WebView view, String url) {
    	super.onLoadResource(view, url);
    	
    	if (mExternWebViewClient != null) {
    		mExternWebViewClient.onLoadResource(view, url);
    	}
    }
    
    /**
     * Request-object variant: extracts the URL string and runs the same lookup, deferring to the
     * base class when the request or its URL is null or nothing is served.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    	if (request != null && request.getUrl() != null) {
    		String url = request.getUrl().toString();
	    	WebResourceResponse resourceResponse = getLocalResourceResponse(view, url);
	    	if (resourceResponse != null) {
	    		return resourceResponse;
	    	}
    	}
    	
    	return super.shouldInterceptRequest(view, request);
    }
    
    // JS/CSS替换逻辑
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    	WebResourceResponse resourceResponse = getLocalResourceResponse(view, url);
    	if (resourceResponse != null) {
    		return resourceResponse;
    	}
    	
       return super.shouldInterceptRequest(view, url);
    }

    /**
     * 构造js本地缓存文件名
     * @param jsFileUrl js文件的url
     * @return 缓存文件绝对路径
     */
    private static String getCacheJsFileName(String jsFileUrl) {
        String result = null;
        String sdcardDir = AdIO.getSdcardDir();
        if (sdcardDir != null) {
            // Builds sdcardDir + "h5" + separator + "js_cache/" + md5 of the replacement URL +
            // ".js"; CSS resources get the same directory and suffix. A null sdcard directory
            // yields null, and the caller then skips caching and download for that entry.
            result = sdcardDir + "h5" + AdIO.PATH_DIV +CACHE_JS_DIR+ Utils.toMd5(jsFileUrl) + CACHE_JS_SUFFIX;
        }
        return result;
    }

    /**
     * 发起js请求， 获取输入流，并写入本地缓存文件
     * @param url （js文件网络请求地址）
     * @param localPath （本地缓存文件）
     * @return 返回js输入流
     */
    private static InputStream doJsRequest(String url, String localPath){
        InputStream inputStream = null;
        if (url != null) {
            // Fetches the URL, creates the parent directories and file when missing, copies the
            // network stream into the file, then reopens the file for reading; on any exception
            // the partly written file is deleted and null is returned.
            inputStream = AdIO.fetchUrl(url);
            File localFile = new File(localPath);
            InputStream fis = null;
            try {
                if (!localFile.exists()) {
                    if (!localFile.getParentFile().exists()) {
                        localFile.getParentFile().mkdirs();
                    }
                    localFile.createNewFile();
                }
                AdIO.inputStream2File(inputStream, localPath);
                fis = new FileInputStream(localPath);
            }
            catch (Exception e) {
                SLog.i(TAG, e.getMessage());
                // delete invalid local file
                if (localFile.exists()) {
                    localFile.delete();
                }
            } finally {
                // The network stream is closed in every case, so the caller receives only the file
                // stream and the served bytes are those written to disk.
                AdIO.close(inputStream);
            }
            return fis;
        }
        return null;
    }
    
    private WebResourceResponse getLocalResourceResponse(WebView view, String url) {
    	
        // support h5 resource type: .js, .css
        if (h5Resources != null && h5Resources.size() > 0) {
            String jsFileUrl;
            String mimeType = null;
            Iterator<Map.Entry<String, String>> iterator = h5Resources.entrySet().iterator();
            InputStream inputStream;
            // The tag is chosen by substring with ".js" tested first, so "a.css?v=b.js" counts as
            // js; a URL containing neither leaves the tag null, and the response then carries a
            // null MIME type.
            if (url.indexOf(JS_FILE_NAME) > -1) {
                mimeType = JS_FILE;
            } else if (url.indexOf(CSS_FILE_NAME) > -1) {
                mimeType = CSS_FILE;
            }
            while (iterator.hasNext()) {
                Map.Entry<String, String> js = iterator.next();
                // Patterns are compiled on each request, and find() lets a key match anywhere in
                // the URL.
                Pattern orgUrlPattern = Pattern.compile(js.getKey());
                Matcher orgUrlMatcher = orgUrlPattern.matcher(url);
                if (orgUrlMatcher.find()) {
                    jsFileUrl = js.getValue();
                    String jsFileMD5 = AdIO.getMd5FromUrl(jsFileUrl);
                    SLog.i(TAG, "h5 resource regex matched: " + js.getKey() + " with url: " + jsFileUrl);
                    String filename = getCacheJsFileName(jsFileUrl);
                    if (filename != null) {
                        File cacheFile = new File(filename);
                        if (cacheFile.exists()) {
                            //check cache
                            boolean cacheIsIntegrate = false;
                            String cacheFileMD5 = AdIO.getFileMD5(cacheFile);
                            // The cache is accepted only when both md5 values exist and agree
                            // ignoring case; when the URL yields no md5, an existing cache file
                            // never passes and is always downloaded again.
                            if (null != cacheFileMD5 && cacheFileMD5.equalsIgnoreCase(jsFileMD5)) {
                                cacheIsIntegrate = true;
                            }
                            if (cacheIsIntegrate) {
                                //read cache
                                try {
                                    InputStream fis = new FileInputStream(cacheFile);
                                    SLog.i(TAG, "h5 resource cache hint successfully: " + filename);
                                    return new WebResourceResponse(cacheFileMime.get(mimeType), "utf-8", fis);
                                } catch (Exception e) {
                                    SLog.e(TAG, "Read cache exception", e);
                                }
                            }
                            //cache check failed.
                            SLog.i(TAG, "h5 resource cache hint failed: " + filename);
                            // Reached on an md5 mismatch or when opening the cached file threw;
                            // the stale file is removed before downloading again.
                            cacheFile.delete();
                        }
                        inputStream = doJsRequest(jsFileUrl, filename);
                        if (inputStream != null) {
                            // With no expected md5 the download is served unchecked; otherwise the
                            // md5 of the file just written decides.
                            String downloadFileMD5 = jsFileMD5 == null ? null : AdIO.getFileMD5(cacheFile);
                            if (jsFileMD5 == null || jsFileMD5.equalsIgnoreCase(downloadFileMD5)) {
                                SLog.i(TAG, "load h5 resource to: " + filename);
                                return new WebResourceResponse(cacheFileMime.get(mimeType), "utf-8", inputStream);
                            }
                            //download check failed.
                            SLog.i(TAG, "h5 resource download check failed: " + filename);
                            // On a mismatch the stream is closed and the file deleted, and the
                            // loop goes on with the remaining entries.
                            AdIO.close(inputStream);
                            cacheFile.delete();
                        }
                    }
                }
            }
        }

        // 判断adJsBridge是否自行处理这个Request
        if (adJsBridge != null) {
            // The bridge may supply its own stream for this URL, which is served as
            // text/javascript in UTF-8.
            InputStream inputStream = adJsBridge.handleInterceptRequest(url);
            if (inputStream != null) {
                return new WebResourceResponse("text/javascript", "UTF-8", inputStream);
            }
        }
        
        // 代理
        if (mExternWebViewClient != null) {
        	// The external client is consulted last, only after no cache entry or bridge stream
        	// served the URL.
        	WebResourceResponse response = mExternWebViewClient.shouldInterceptRequest(view, url);
        	if (response != null) {
        		return response;
        	}
        }
        
        // Null lets the web view load the resource normally.
        return null;
    }
}
