package com.tencent.news.utils.text;

import com.tencent.common.util.RelativeTimeFormatter;
import com.tencent.news.utils.format.Md5Utils;

/**
 * Text helpers of the list and player views; the work is done by Md5Utils and
 * RelativeTimeFormatter.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return Md5Utils.isEmpty(text);
    }

    public static String getNonNullStr(String text) {
        return Md5Utils.nullToEmpty(text);
    }

    public static String getNonNullString(String text) {
        return Md5Utils.nullToEmpty(text);
    }

    public static int parseInt(String text) {
        return Md5Utils.parseInt(text);
    }

    public static int parseInt(String text, int defaultValue) {
        return Md5Utils.parseInt(text, defaultValue);
    }

    public static long parseLong(String text) {
        return Md5Utils.parseLong(text, 0L);
    }

    public static long getLongOrDefault(String text, long defaultValue) {
        return Md5Utils.parseLong(text, defaultValue);
    }

    public static String toMd5(String text) {
        return Md5Utils.md5(text);
    }

    /**
     * A count with the 万/亿 unit from five digits up: "123456" gives "12.3万".
     */
    public static String formatCount(String count) {
        return Md5Utils.abbreviateCn(count);
    }

    /**
     * A play time in milliseconds as "mm:ss" or "h:mm:ss".
     */
    public static String stringForTime(long millis) {
        return Md5Utils.formatDuration(millis);
    }

    public static String formatTime(int millis) {
        return Md5Utils.formatDuration(millis);
    }

    /**
     * A publish time in seconds since 1970, shown as RelativeTimeFormatter.formatPublishTime does.
     */
    public static String formatTime(String seconds) {
        return RelativeTimeFormatter.formatPublishTime(seconds);
    }

    /**
     * A show time in seconds since 1970 as a relative time ("刚刚", "几分钟前", ...).
     */
    public static String formatShowTime(String seconds) {
        return RelativeTimeFormatter.formatRelativeTime(seconds);
    }

    /**
     * A voice length in seconds as "mm:ss" or "h:mm:ss".
     */
    public static String formatDuration(long seconds) {
        return Md5Utils.formatDuration(seconds * 1000);
    }

    public static String formatDuration(String seconds) {
        return formatDuration(Md5Utils.parseLong(seconds, 0L));
    }
}
