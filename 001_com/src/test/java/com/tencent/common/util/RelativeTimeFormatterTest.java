/*
 * Checks the relative time text that BaseStringUtil.formatRelativeTime gives for a time in epoch
 * seconds. Recent times read as steps of minutes or hours, a time in another year reads as its
 * date, and input that is not a number reads as nothing.
 */
package com.tencent.common.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A list row's time (the history list hands seconds to BaseStringUtil) reads as the code's rules say. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RelativeTimeFormatterTest {

    private static String secondsAgo(long seconds) {
        // Current millis over 1000 gives epoch seconds, so secondsAgo(90 * 60) passes now minus
        // 5400 as a decimal string.
        return BaseStringUtil.formatRelativeTime(String.valueOf(System.currentTimeMillis() / 1000 - seconds));
    }

    @Test
    public void recentTimesReadAsStepsAndHoursRoundUp() {
        assertEquals("刚刚", secondsAgo(10));
        assertEquals("5分钟前", secondsAgo(4 * 60));
        assertEquals("30分钟前", secondsAgo(25 * 60));
        assertEquals("1小时前", secondsAgo(45 * 60));
        // 90 minutes reads as 2 hours, not 1: part of an hour counts as a whole one.
        assertEquals("2小时前", secondsAgo(90 * 60));
    }

    @Test
    public void anotherYearShowsTheDateAndAnUnreadableTimeShowsNothing() {
        // The L keeps the product in long: 400 * 24 * 3600 * 1000 is 34,560,000,000, past the int
        // range. 400 days always lands in an earlier calendar year.
        long lastYear = System.currentTimeMillis() - 400L * 24 * 3600 * 1000;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(lastYear),
                BaseStringUtil.formatRelativeTime(String.valueOf(lastYear / 1000)));
        // An unparseable time gives the empty string rather than an exception.
        assertEquals("", BaseStringUtil.formatRelativeTime("not a time"));
    }
}
