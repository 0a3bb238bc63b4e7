package com.tencent.common.util;

import android.text.TextUtils;

import com.tencent.news.utils.format.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Play times, relative times and URL parameters as text.
 */
public class BaseStringUtil {

    /**
     * A time in seconds as "mm:ss" or "h:mm:ss".
     */
    public static String stringForTime(int seconds) {
        return Md5Utils.formatDuration(seconds * 1000L);
    }

    /**
     * A time in seconds since 1970 as RelativeTimeFormatter.formatRelativeTime shows it.
     */
    public static String formatRelativeTime(String seconds) {
        return RelativeTimeFormatter.formatRelativeTime(seconds);
    }

    /**
     * The url with key=value (value URL-encoded) added to its query, before any "#" part. An
     * empty url, key or value leaves the url as it is.
     */
    public static String addUrlParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return url;
        }
        String encoded;
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = value;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        String separator = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        return url + separator + key + "=" + encoded + fragment;
    }
}
