/*
 * Sends one HTTP request with HttpURLConnection to a URL extended by signed app and device query
 * parameters, retrying up to three times until it gets a 200 or 204 reply. The reply is either
 * read as text or streamed into a file and checked against an expected md5. The outcome is held in
 * instance fields that the delivery step reads after the request loop. requestAsync and
 * downloadFile run on TaskExecutor and post the callback to the main thread, while requestSync
 * calls back on the calling thread. loadServerUrls replaces PatchConfig's base URLs from shared
 * preferences.
 */
package com.tencent.sigma.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

class HttpRequest2
{
    /**
     * Bound to the main looper, so callbacks sent through postResult run on the main thread.
     */
    private static Handler mainHandler;
    /**
     * Reset to 3 on every executeRequest and counted down once per failed attempt.
     */
    protected int retryCount;
    private String method;
    /**
     * 0 means success, -1 a failed attempt or non-200/204 reply, and -2 an md5 mismatch; it starts
     * at -1.
     */
    private int resultCode;
    private String responseBody;
    private Map<String, String> headers;
    private Map<String, String> params;
    private Map<String, String> postBody;
    private String errorMsg;
    /**
     * Parsed from the reply's Content-Type and left unchanged when the reply names no charset.
     */
    private String charset;
    
    static {
        HttpRequest2.mainHandler = new Handler(Looper.getMainLooper());
    }

    HttpRequest2() {
        this.resultCode = -1;
        this.method = "GET";
    }

    HttpRequest2(final String method) {
        this.resultCode = -1;
        this.method = method;
    }

    static void loadServerUrls(final Context context) {
        // Mode 4 is Context.MODE_MULTI_PROCESS; missing keys keep the values PatchConfig already
        // holds.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("sp_hotpatch_server", 4);
        PatchConfig.readBaseUrl = sharedPreferences.getString("READ_BASE_URL", PatchConfig.readBaseUrl);
        PatchConfig.writeBaseUrl = sharedPreferences.getString("WRITE_BASE_URL", PatchConfig.writeBaseUrl);
        Logger.info("HttpRequest", "READ_BASE_URL:" + PatchConfig.readBaseUrl + " --- WRITE_BASE_URL:" + PatchConfig.writeBaseUrl);
    }

    /**
     * Lazily creates the map; buildCommonParams later overwrites any key that has the same name as
     * one of the common parameters.
     */
    void addParam(final String s, final String s2) {
        if (this.params == null) {
            this.params = new HashMap<String, String>();
        }
        this.params.put(s, s2);
    }

    void setPostBody(final Map<String, String> postBody) {
        this.postBody = postBody;
    }

    public Map<String, String> getPostBody() {
        return this.postBody;
    }

    void requestAsync(final Context context, final String s, final ResponseCallback responseCallback) {
        TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest2.this.executeRequest(context, s, null, null);
                }
                finally {
                    // In finally, so the callback is posted even when executeRequest throws.
                    HttpRequest2.this.postResult(responseCallback);
                }
            }
        });
    }

    void requestSync(final Context context, final String s, final ResponseCallback responseCallback) {
        try {
            this.executeRequest(context, s, null, null);
        }
        finally {
            // Runs on the calling thread with no catch, so an exception thrown by the callback
            // reaches the caller.
            this.notifyResult(responseCallback);
        }
    }

    /**
     * s2 is the expected md5 and file is the target; on success the callback gets the file's
     * absolute path.
     */
    void downloadFile(final Context context, final String s, final String s2, final File file, final ResponseCallback responseCallback) {
        TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest2.this.executeRequest(context, s, file, s2);
                }
                finally {
                    HttpRequest2.this.postResult(responseCallback);
                }
            }
        });
    }

    /**
     * Each attempt opens a fresh connection and always disconnects it. The loop stops at the first
     * attempt with resultCode 0, otherwise the last attempt's code and message remain. Example: a
     * 500 reply sets -1 and leaves 2 tries; a 200 on the next try breaks out of the loop.
     */
    private void executeRequest(final Context context, final String s, final File file, final String s2) {
        final String url = this.buildUrl(s, context);
        this.retryCount = 3;
        while (this.retryCount > 0) {
            HttpURLConnection openConnection = null;
            try {
                openConnection = this.openConnection(context, url);
                this.writePostBody(openConnection);
                this.readResponseHeaders(openConnection);
                if (file == null) {
                    this.readBody(openConnection);
                }
                else {
                    this.saveToFile(openConnection, file);
                    final String md5 = FileUtils.md5(file);
                    // An empty expected md5 always passes; a mismatch deletes the file and sets
                    // -2, which the loop retries like any other failure.
                    if (!checkMd5(md5, s2)) {
                        file.delete();
                        this.resultCode = -2;
                        this.errorMsg = "md5 check fail expectMd5:" + s2 + " fileMD5:" + md5;
                    }
                }
            }
            catch (Throwable t) {
                // Any exception, including one from a null connection, becomes -1 with its message
                // and counts as a failed attempt.
                this.resultCode = -1;
                this.errorMsg = t.getMessage();
                t.printStackTrace();
            }
            finally {
                if (openConnection != null) {
                    openConnection.disconnect();
                }
            }
            if (this.resultCode == 0) {
                break;
            }
            --this.retryCount;
        }
    }

    private String buildUrl(final String s, final Context context) {
        return ((s.indexOf("?") > 0) ? (s + "&") : (s + "?")) + this.buildCommonParams(context, s);
    }

    private String buildCommonParams(final Context context, final String s) {
        if (this.params == null) {
            this.params = new HashMap<String, String>();
        }
        // The common values are set on every build and replace same-named entries added through
        // addParam.
        this.params.put("appver", PatchConfig.getAppId() + "_android_" + PatchConfig.appVersion);
        this.params.put("store", PatchConfig.store);
        this.params.put("apptype", "android");
        this.params.put("appversion", PatchConfig.appVersion);
        this.params.put("devid", PatchConfig.getDeviceId(context));
        this.params.put("uid", PatchConfig.getUid(context));
        this.params.put("hw", PatchConfig.getHardware());
        this.params.put("mf", PatchConfig.getManufacturer());
        this.params.put("targetsdk", String.valueOf(PatchConfig.targetSdk));
        this.params.put("networktype", NetStatusReceiver.getNetworkType());
        this.params.put("patchsdkver", "0.6");
        this.params.put("appid", context.getPackageName());
        // patchVer is sent only once a positive patch version has been stored.
        final int patchVersion = PatchPrefs.getPatchVersion(context);
        if (patchVersion > 0) {
            this.params.put("patchVer", String.valueOf(patchVersion));
        }
        final String randomId = SignUtils.getRandomId();
        this.params.put("qn-rid", randomId);
        // The signature covers the base URL without the query, the appver and devid values set
        // just above, and the random id, so it has to be computed after those entries are in
        // place.
        this.params.put("qn-sig", SignUtils.sign(s, this.params.get("appver"), this.params.get("devid"), randomId));
        return PatchConfig.buildQuery(this.params);
    }

    /**
     * Returns null for a malformed URL instead of throwing.
     */
    private HttpURLConnection openConnection(final Context context, final String s) throws IOException {
        URL url;
        try {
            url = new URL(s);
        }
        catch (MalformedURLException ex) {
            ex.printStackTrace();
            return null;
        }
        final HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
        this.setHeaders(context, httpURLConnection);
        httpURLConnection.setRequestMethod(this.method);
        httpURLConnection.setUseCaches(false);
        // 15 s to connect, 30 s to read.
        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setReadTimeout(30000);
        httpURLConnection.setInstanceFollowRedirects(true);
        httpURLConnection.setDoInput(true);
        return httpURLConnection;
    }

    private void setHeaders(final Context context, final HttpURLConnection httpURLConnection) {
        if (this.headers != null && this.headers.size() > 0) {
            for (final String str : this.headers.keySet()) {
                httpURLConnection.setRequestProperty(str, this.headers.get(str));
            }
        }
        // Set after the custom headers, so these two values replace any custom headers with the
        // same names.
        httpURLConnection.setRequestProperty("Referer", PatchConfig.referer);
        httpURLConnection.setRequestProperty("User-Agent", PatchConfig.userAgent);
    }

    private void writePostBody(final HttpURLConnection httpURLConnection) throws IOException {
        // Only a POST with a non-empty body writes anything; the body is form-encoded and sent as
        // UTF-8.
        if (this.postBody != null && this.postBody.size() > 0 && "POST".equals(this.method)) {
            final String query = PatchConfig.buildQuery(this.postBody);
            Logger.info("HttpRequest", "post URL:" + httpURLConnection.getURL() + "\n ---->body:" + this.postBody);
            final byte[] bytes = query.getBytes("UTF-8");
            if (bytes != null) {
                // Output has to be enabled before getOutputStream is called.
                httpURLConnection.setDoOutput(true);
                httpURLConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                final DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                try {
                    dataOutputStream.write(bytes);
                }
                finally {
                    dataOutputStream.close();
                }
            }
        }
    }

    private void readResponseHeaders(final HttpURLConnection httpURLConnection) throws IOException {
        final int responseCode = httpURLConnection.getResponseCode();
        // Only 200 and 204 count as success; every other code is recorded as -1 with the code in
        // the message.
        if (responseCode == 200 || responseCode == 204) {
            this.resultCode = 0;
        }
        else {
            this.resultCode = -1;
            this.errorMsg = "responseCode:" + responseCode;
        }
        if (!TextUtils.isEmpty((CharSequence)httpURLConnection.getContentType())) {
            for (final String s : httpURLConnection.getContentType().split(";")) {
                if (s.contains("charset")) {
                    // 61 is the code for '='; for example "text/html; charset=utf-8" yields "
                    // charset=utf-8" and then "utf-8".
                    this.charset = s.substring(s.indexOf(61) + 1);
                }
            }
        }
    }

    private void readBody(final HttpURLConnection httpURLConnection) throws IOException {
        // Failed replies are read from the error stream, so responseBody holds the server's error
        // text.
        this.responseBody = FileUtils.readString((this.resultCode == 0) ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream(), this.charset);
    }

    private void saveToFile(final HttpURLConnection httpURLConnection, final File file) throws IOException {
        // Any old file is removed first; the saved body is then replaced by the file's absolute
        // path.
        file.delete();
        final File file2 = FileUtils.createFile(file.getPath());
        FileUtils.copy(httpURLConnection.getInputStream(), new BufferedOutputStream(new FileOutputStream(file2)));
        this.responseBody = file2.getAbsolutePath();
    }

    private static boolean checkMd5(final String s, final String s2) {
        return TextUtils.isEmpty((CharSequence)s2) || TextUtils.equals((CharSequence)s2, (CharSequence)s);
    }

    private void postResult(final ResponseCallback responseCallback) {
        HttpRequest2.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (responseCallback != null) {
                    try {
                        // onError always receives -1, even after an md5 mismatch; the detail is
                        // only in errorMsg. Callback exceptions are caught and logged.
                        if (HttpRequest2.this.resultCode == 0) {
                            responseCallback.onSuccess(HttpRequest2.this.responseBody);
                        }
                        else {
                            responseCallback.onError(-1, HttpRequest2.this.errorMsg);
                        }
                    }
                    catch (Throwable t) {
                        t.printStackTrace();
                        Logger.error("HttpRequest", t.getMessage(), t);
                    }
                }
            }
        });
    }

    private void notifyResult(final ResponseCallback responseCallback) {
        if (responseCallback != null) {
            if (this.resultCode == 0) {
                responseCallback.onSuccess(this.responseBody);
            }
            else {
                responseCallback.onError(-1, this.errorMsg);
            }
        }
    }

    /**
     * onSuccess gets the reply text or, for downloads, the saved file path.
     */
    interface ResponseCallback
    {
        void onSuccess(final String p0);

        void onError(final int p0, final String p1);
    }
}
