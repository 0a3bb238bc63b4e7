/*
 * Issues a non-cached GET for a download and returns the result only when it looks like binary
 * content: status 200 or 206, and a content type containing neither a WAP markup type nor "text".
 * A WAP reply is closed and the same request is retried once with firsttry false. Every other
 * rejected reply is closed, and null is returned. The two overloads differ only in how the resume
 * point is sent: the long start goes to setStartTime, and the string range becomes a Range header.
 */
package com.tencent.dreamreader.modules.filedownload.connection;

import android.text.TextUtils;

import com.tencent.dreamreader.log.LogUploader;
import com.tencent.renews.network.base.command.RequestBuilder;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.command.RequestResult;

import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * request获取类
 */
public class HttpConnectionUtil {
    private static final String LOG_TAG = "com.tencent.dreamreader.modules.filedownload.connection.b";

    public static RequestResult getHttpConnection(String url, long start, boolean firsttry) {


        LogUploader.logInfo2("devuser","获取http连接  getHttpConnection() url=" + url + " range=" + start);

        RequestResult con = new RequestCommand.GetRequestBuilder<>(url)
                .setStartTime(start)
                .setSynchronous(false)
                .setSkipCache(true) // do not use cache
                .newCommand().execute();

        int responseCode = con.getStatusCode();
        RequestResult res = null;
        // 206 Partial Content is accepted alongside 200 so that ranged resume requests count as
        // success.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {//响应成功
            //判断是否是wap版返回值

            boolean isWap = false;
            // A missing content type becomes the empty string, which matches none of the checks
            // below, so the response is accepted.
            String responseType = con.getContentType() != null ? con.getContentType().toString() : "";
            String responseTypeLower = responseType != null ? responseType.toLowerCase(Locale.US) : "";
            // Lower-casing with Locale.US lets "Text/Vnd.Wap.Wml; charset=utf-8" match the same as
            // its lower-case form.
            if (responseTypeLower.indexOf("text/vnd.wap.wml") != -1 || responseTypeLower.indexOf("application/vnd.wap.wmlc") != -1) {
                isWap = true;
            }
            if (isWap && firsttry) {
                con.close(); //wap返回，关闭连接后重试一次
                // The retry passes firsttry false, so there is at most one extra request; a second
                // WAP reply is closed and null returned.
                res = getHttpConnection(url, start, false);
            } else if (isWap || responseTypeLower.indexOf("text") != -1) {
                con.close();
            } else {
                // This is the only branch that returns the open result; it is not closed here.
                res = con;
            }
        } else {
            con.close();
        }
        return res;
    }

    /**
     * 下载，range不为空时带Range请求头
     */
    public static RequestResult getHttpConnection(String url, String range, boolean firsttry) {
        LogUploader.logInfo2("devuser","获取http连接  getHttpConnection() url=" + url + " range=" + range);

        RequestBuilder builder = new RequestCommand.GetRequestBuilder<>(url)
                .setSynchronous(false)
                .setSkipCache(true); // do not use cache
        // A null or empty range sends a plain request for the whole file.
        if (!TextUtils.isEmpty(range)) {
            builder.putHeader("Range", range);
        }
        RequestResult con = builder.newCommand().execute();

        int responseCode = con.getStatusCode();
        RequestResult res = null;
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {//响应成功

            //判断是否是wap版返回值

            boolean isWap = false;
            String responseType = con.getContentType() != null ? con.getContentType().toString() : "";
            String responseTypeLower = responseType != null ? responseType.toLowerCase(Locale.US) : "";
            if (responseTypeLower.indexOf("text/vnd.wap.wml") != -1 || responseTypeLower.indexOf("application/vnd.wap.wmlc") != -1) {
                isWap = true;
            }
            if (isWap && firsttry) {
                con.close(); //wap返回，关闭连接后重试一次
                // Same single-retry rule as the overload taking a long offset.
                res = getHttpConnection(url, range, false);
            } else if (isWap || responseTypeLower.indexOf("text") != -1) {
                con.close();
            } else {
                res = con;
            }
        } else {
            con.close();
        }
        return res;
    }
}
