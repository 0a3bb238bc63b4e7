/*
 * Formats millisecond timestamps as text, either with a caller-supplied pattern in the default
 * locale or as a fixed year-month-day date in the China locale. When the class is first used, it
 * also loads week names and date format strings from app resources.
 */
package com.tencent.news.utils.format;

import java.text.SimpleDateFormat;
import java.util.Locale;

import com.tencent.news.res.R;
import com.tencent.news.utils.DebugUtils;

public class DateUtils {
    /**
     * These fields are read through DebugUtils.getContext() during class initialisation, so a
     * context must be available before any method here is first called.
     */
    private static String[] weekNames = DebugUtils.getContext().getResources().getStringArray(R.array.week_cn);
    private static String weekFormat = DebugUtils.getContext().getResources().getString(R.string.news_paper_item_week_format);
    private static String dateFormat = DebugUtils.getContext().getResources().getString(R.string.news_paper_item_date_format);
    private static String monthDateFormat = DebugUtils.getContext().getResources().getString(R.string.mounth_date_format);

    public static String formatWithPattern(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(Long.valueOf(timeMillis));
    }

    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Long.valueOf(timeMillis));
    }
}
