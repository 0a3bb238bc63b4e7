/*
 * Turns epoch timestamps into short Chinese relative-time labels, and adds or replaces query
 * parameters in URL strings. Each formatter compares its input with System.currentTimeMillis() and
 * a fresh Calendar in the default time zone. Recent times get a fixed bucket label and older ones
 * a SimpleDateFormat pattern. Units differ by overload: formatRelativeTime(long) and
 * formatShortRelativeTime(long) take milliseconds, while formatRelativeTime(int),
 * formatPublishTime(long) and every String overload take seconds. The String overloads return ""
 * when parsing fails. addUrlParam edits the URL as text without parsing it.
 */
package com.tencent.common.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.Log2;
import com.tencent.news.utils.format.Md5Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本格式化相关公用方法
 */
public class RelativeTimeFormatter {
    private static Calendar calendarNow = Calendar.getInstance();
    private static Calendar calendarThen = Calendar.getInstance();

    /**
     * 将时间戳格式化成字符串--传入的必须是秒级的
     * @param timeStr
     *            时间戳(从1970-01-01 00:00:00算起的秒数).
     *            无法解析时返回空串
     * @return 刚刚, 几分钟前, 几小时前, 时分, 几天前, 月-日, 年-月-日
     */
	public static String formatRelativeTime(String timeStr) {
		long longTime = 0;
		try {
			longTime = Long.parseLong(timeStr);

		} catch (NumberFormatException e) {
			Log2.error("stringUtil", "" + e);
			return "";
		}
		// Seconds times 1000 is a long, so this resolves to the millisecond overload, not the int
		// one.
		return formatRelativeTime(longTime * 1000);
	}
	
	/**
     * 将时间戳格式化成字符串--传入的是毫秒级的
     * @param longTime
     *            时间戳(从1970-01-01 00:00:00算起长整型的毫秒数).
     * @return 刚刚, 几分钟前, 几小时前, 时分, 几天前, 月-日, 年-月-日
     */
	public static String formatRelativeTime(long longTime) {
		
		String string = "";
        long current = System.currentTimeMillis();
        
        Calendar calendar = Calendar.getInstance();
        // 记录当前时间是这个年份的第几天，以及年份
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
        int nowYear = calendar.get(Calendar.YEAR);
        // 记录所传参数时间是这个年份的第几天
        calendar.setTimeInMillis(longTime);
        int thenDay = calendar.get(Calendar.DAY_OF_YEAR);

        // The year compared is the year of the given time. Any different calendar year goes
        // straight to yyyy-MM-dd, even ten minutes before midnight on the last day of the previous
        // year.
        if (nowYear == calendar.get(Calendar.YEAR)) {
        	// Each bound is an upper limit in milliseconds, checked in order, so each label covers
        	// the gap since the previous bound. Example: 4 minutes is 240000 ms, past 180000 and
        	// within 300000, giving "5分钟前". A future time gives a negative difference and is
        	// labelled 刚刚.
        	if(current - longTime <= 30 * 1000)
        	{
        		  return "刚刚";
        	}
        	else if(current - longTime <= 60 * 1000)
        	{
        		return "1分钟前";
        	}
        	else if(current - longTime <= 120 * 1000)
        	{
        		return "2分钟前";
        	}
        	else if(current - longTime <= 180 * 1000)
        	{
        		return "3分钟前";
        	}
        	else if(current - longTime <= 300 * 1000)
        	{
        		return "5分钟前";
        	}
        	else if(current - longTime <= 600 * 1000)
        	{
        		return "10分钟前";
        	}
        	else if(current - longTime <= 900 * 1000)
        	{
        		return "15分钟前";
        	}
        	else if(current - longTime <= 1200 * 1000)
        	{
        		return "20分钟前";
        	}
        	else if(current - longTime <= 1800 * 1000)
        	{
        		return "30分钟前";
        	}
        	
        	//3小时以内都显示距离当前时间的小时数
        	else if(current - longTime < 3 * 60 * 60 * 1000)
        	{
        		// Integer division floors the hours and then adds 1. So 31 minutes gives 1小时前, 100
        		// minutes (6000000 ms) gives 1+1 = 2小时前, and anything just under 3 hours gives
        		// 3小时前.
        		return (current - longTime)/(60 * 60 * 1000) + 1  + "小时前";
        	}
        	else if (nowDay == thenDay)
        	{
        		//同一天大于等于3小时显示时分
        	     string = "" + new SimpleDateFormat("HH:mm", Locale.CHINA)
                         .format(longTime);
        	}
        	else if (nowDay == thenDay + 1)
        	{
        		// This is plain day-of-year arithmetic within one year. A time 3 or more hours ago
        		// on the previous day gives 1天前 and two days back gives 2天前. Three or more days
        		// back falls to MM-dd.
        		string = "1天前";
        	}
        	else if (nowDay == thenDay + 2)
        	{
        		string = "2天前";
        	}
        	else
        	{
        		string = new SimpleDateFormat("MM-dd", Locale.CHINA)
                        .format(longTime);
        	}
            
        } else { // 非同一年
            string = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    .format(longTime);
        }
        // The date branches assign string instead of returning, so they all end here.
        return string;
	}
	
	
	/**
	   * 将时间戳格式化成字符串--传入的必须是秒级的，与formatRelativeTime不同的是此函数有另一个显示规则
	   * @param timeStr
	   *            时间戳(从1970-01-01 00:00:00算起的秒数).
	   *            无法解析时返回空串
	   * @return 刚刚, 几分钟前, 几小时前, 时分, 其余为空串
	   */
		public static String formatShortRelativeTime(String timeStr) {
			long longTime = 0;
			try {
				longTime = Long.parseLong(timeStr);

			} catch (NumberFormatException e) {
				Log2.error("stringUtil", "" + e);
				return "";
			}
			// The product is a long number of milliseconds, so the long overload is chosen.
			return formatShortRelativeTime(longTime* 1000);
		}
		
		
		/**
		   * 将时间戳格式化成字符串--传入的是毫秒级的，与formatRelativeTime不同的是此函数有另一个显示规则
		   * @param longTime
		   *            时间戳(从1970-01-01 00:00:00算起的毫秒数).
		   * @return 刚刚, 几分钟前, 几小时前, 时分, 其余为空串
		   */
			public static String formatShortRelativeTime(long longTime) {
				// Uses the same thresholds as formatRelativeTime but some different labels, such
				// as 半小时前 for 20 to 30 minutes, and has no year check. Beyond 3 hours it shows
				// HH:mm only for the same day-of-year and under 12 hours, and returns ""
				// otherwise. Example: 5 hours ago on the same day gives HH:mm, and 13 hours ago
				// gives "".
				String string = "";
		        long current = System.currentTimeMillis();
		        
		        Calendar calendar = Calendar.getInstance();
		        // 记录当前时间是这个年份的第几天
		        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
		        // 记录所传参数时间是这个年份的第几天
		        calendar.setTimeInMillis(longTime);
		        int thenDay = calendar.get(Calendar.DAY_OF_YEAR);
		        
	        	if(current - longTime <= 30 * 1000)
	        	{
	        		  string = "刚刚";
	        	}
	        	else if(current - longTime <= 60 * 1000)
	        	{
	        		string = "一分钟前";
	        	}
	        	else if(current - longTime <= 120 * 1000)
	        	{
	        		string = "两分钟前";
	        	}
	        	else if(current - longTime <= 180 * 1000)
	        	{
	        		string = "三分钟前";
	        	}
	        	else if(current - longTime <= 300 * 1000)
	        	{
	        		string = "5分钟前";
	        	}
	        	else if(current - longTime <= 600 * 1000)
	        	{
	        		string = "10分钟前";
	        	}
	        	else if(current - longTime <= 900 * 1000)
	        	{
	        		string = "15分钟前";
	        	}
	        	else if(current - longTime <= 1200 * 1000)
	        	{
	        		string = "20分钟前";
	        	}
	        	else if(current - longTime <= 1800 * 1000)
	        	{
	        		string = "半小时前";
	        	}
	        	
	        	//3小时以内都显示距离当前时间的小时数
	        	else if(current - longTime < 3 * 60 * 60 * 1000)
	        	{
	        		string = (current - longTime)/(60 * 60 * 1000) + 1  + "小时前";
	        	}
	        	
	        	//同一天且12小时以内显示时分
	        	else if(nowDay == thenDay && current - longTime < 12 * 60 * 60 * 1000)
	        	{
	        		string = "" + new SimpleDateFormat("HH:mm", Locale.CHINA)
	                                 .format(longTime);
	        	}
		        return string;
			}

    /**
     * @param timeStr 时间(秒形式)
     * @return 刚刚, 几分钟前, 1小时前, 当天显示为：12:15, 今年显示为：11-20, 不是今年显示为: 2013-08-23
     */
    public static String formatPublishTime(String timeStr) {

        // A null or empty string returns "" without attempting to parse.
        if (!TextUtils.isEmpty(timeStr)) {
            long longTime = 0;
            try {
                longTime = Long.parseLong(timeStr);

            } catch (NumberFormatException e) {
                Log2.error("stringUtil", "" + e);
                return "";
            }

            // A parse failure returns "".
            return formatPublishTime(longTime);
        }
        return "";
    }

    /**
     * @param longTime 时间(秒形式)
     * @return 刚刚, 几分钟前, 1小时前
     * 如果是当天显示为：12:15
     * 如果是今年显示为：11-20
     * 如果不是今年显示为: 2013-08-23
     */
    public static String formatPublishTime(long longTime) {
        // The input is seconds and is converted here, so a caller passing milliseconds would be
        // multiplied again. distance below is back in whole seconds.
        longTime = longTime * 1000L;
        long current = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();

        // 记录当前时间的年份，以及是这个年份的第几天
        int nowYear = calendar.get(Calendar.YEAR);
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
        // 记录所传参数时间的年份，以及是这个年份的第几天
        calendar.setTimeInMillis(longTime);
        int thenYear = calendar.get(Calendar.YEAR);
        int thenDay = calendar.get(Calendar.DAY_OF_YEAR);
        long distance = (current - longTime)/1000;
        String timeStrFormat = "";

        // Example: 119 s gives 刚刚, 150 s gives 150/60 = 2 and 2分钟前, 5000 s gives 1小时前, and 2 hours
        // or more goes to the date branches. A negative distance from a future time also gives 刚刚.
        if (distance< 2*60){
            timeStrFormat = "刚刚";
        }else if (distance<60*60){
            timeStrFormat = distance/60 + "分钟前";
        }else if (distance< 2*60*60){
            timeStrFormat = "1小时前";
        }else if (nowYear == thenYear) { // 同一年，按规则显示：11-20 , 12:15

            SimpleDateFormat sdf;

            // In the same year, the same day-of-year shows HH:mm and any other day shows MM-dd.
            // There are no 天前 labels here.
            if (nowDay == thenDay) {
                sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);

            }else {
                sdf = new SimpleDateFormat("MM-dd", Locale.CHINA);
            }

            timeStrFormat = sdf.format(longTime);

        } else {
            // 非同一年，按规则显示
            timeStrFormat = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.CHINA).format(longTime);
        }
        return timeStrFormat;
    }

    /**
     * @param timeStr (秒形式)
     * @return 今天
     * 时间显示格式：
     * 当天显示:今天
     * 昨天显示:昨天
     * 同一年显示：11-20
     * 非同一年显示: 2013-08-23
     */
    public static String formatDayLabel(String timeStr) {
        long longTime = 0;
        try {
            // A parse failure returns an empty label.
            longTime = Long.parseLong(timeStr);

        } catch (NumberFormatException e) {
            Log2.error("stringUtil", "" + e);
            return "";
        }

        // Converts seconds to milliseconds. A null string already returned "" through the
        // NumberFormatException catch.
        longTime = longTime * 1000L;

        Calendar calendar = Calendar.getInstance();

        // 记录当前时间的年份
        int nowYear = calendar.get(Calendar.YEAR);

        // 记录所传参数时间的年份
        calendar.setTimeInMillis(longTime);
        int thenYear = calendar.get(Calendar.YEAR);
        String timeStrFormat = "";

        // DateUtils.isToday compares calendar days in the default time zone. Shifting the time
        // forward one day and testing again detects yesterday. Example: 22:00 yesterday plus 24
        // hours lands on 22:00 today, giving 昨天.
        if(DateUtils.isToday(longTime))
        {
            timeStrFormat = "今天";
        }
        else if(DateUtils.isToday(longTime+24*3600*1000L))
        {
            timeStrFormat = "昨天";
        }
        else if (nowYear == thenYear) { // 同一年，按规则显示：11-20
            timeStrFormat = new SimpleDateFormat("MM-dd", Locale.CHINA)
                    .format(longTime);

        } else {
            // 非同一年，按规则显示：2011-04-21
            timeStrFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    .format(longTime);
        }
        return timeStrFormat;
    }

	/**
	 * 将时间戳格式化成字符串--传入的必须是秒级的
	 * @param seconds
	 *            时间戳(从1970-01-01 00:00:00算起的秒数).
	 */
	public static String formatRelativeTime(int seconds) {
		// The cast runs before the multiply, so the product is computed in long and does not
		// overflow int. Example: 1700000000 seconds becomes 1700000000000 ms. Because of
		// overloading, an int argument binds here as seconds, while a long argument goes to the
		// millisecond version.
		return Md5Utils.formatDateTime((long)seconds*1000);
	}

    /**
     * 向url中增加新的参数
     */
    public static String addUrlParam(String url, String paramName, String paramValue){
        // A null or empty URL is returned unchanged.
        if(TextUtils.isEmpty(url)){
            return url;
        }

        // Fragment识别
        String fragmetStr = "";
        int fragmetPos = url.indexOf("#");
        // A '#' at index 0 is not split off. Otherwise the fragment is held aside so the search
        // and append act only on the part before it, and it is reattached at the end.
        if(fragmetPos > 0){
            fragmetStr = url.substring(fragmetPos);
            url = url.substring(0, fragmetPos);
        }

        String result = url;
        try {
            // 替换url中已有的同名参数
            Pattern pattern = Pattern.compile("([?&])" + paramName + "=([^&]*)");
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()) {
                String existing = url.substring(matcher.start(), matcher.end());
                String param = matcher.group(1) + paramName + "=" + paramValue;
                // Matching runs on url while replacing runs on result, and String.replace swaps
                // every occurrence of the matched text.
                result = result.replace(existing, param);
            }
        }catch (Throwable e){
            // Any error here is swallowed, and only debug builds show a toast. result keeps
            // whatever replacements were done, and the append step still runs.
            if(DebugUtils.isDebug()){
                TipsToast.getInstance().showTips("StringUtils.addUrlParam 参数拼接错误");
            }
        }

        //不存在该参数时追加
        String wrapParamName = paramName + "=";
        // Example: "a?x=1&y=2#f" with x=3 splits off "#f" and turns "?x=1" into "?x=3". The result
        // then contains "?x=", so nothing is appended, giving "a?x=3&y=2#f". "a" becomes "a?x=3"
        // and "a?y=2" becomes "a?y=2&x=3". paramValue is inserted without encoding.
        if (!result.contains("?" + wrapParamName) && !result.contains("&" + wrapParamName)) {
            result = result + (result.contains("?") ? "&" : "?") + paramName + "=" + paramValue;
        }

        //片段识别
        if(!TextUtils.isEmpty(fragmetStr)){
            result += fragmetStr;
        }
        return result;
    }

}
