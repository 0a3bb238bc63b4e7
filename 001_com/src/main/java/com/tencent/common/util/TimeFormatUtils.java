package com.tencent.common.util;

import com.tencent.news.utils.text.StringUtil;

public class TimeFormatUtils {

    /**
     * A show time in seconds since 1970 as a relative time, as StringUtil gives it.
     */
    public static String formatRelativeTime(String seconds) {
        return StringUtil.formatShowTime(seconds);
    }
}
