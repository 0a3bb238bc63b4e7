/*
 * Collects static text helpers: MD5 hex digests of strings, byte arrays and files, a sorted
 * key=value request signature hashed with md5(String), URL encoding, number parsing with
 * fallbacks, shortening of digit strings with Chinese units, joining, and formatting of sizes,
 * durations and timestamps. The digest methods end in toHex, which writes each byte as two
 * lowercase hex characters. The only shared mutable state is the id counter behind nextId. Many
 * helpers catch their own exceptions and return a fallback such as "", null, 0 or a given default
 * instead of throwing.
 */
package com.tencent.news.utils.format;

import android.text.TextUtils;

import com.tencent.news.utils.Log2;
import com.tencent.news.pullrefreshrecyclerview.util.CollectionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class Md5Utils {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static Random random = new Random();
    public static final String[] UNITS_CN = {"", "万", "亿"};
    public static final String[] UNITS_EN = {"", "w", "亿"};

    /**
     * Starts at 0, and getAndIncrement returns the value before the increment, so the first id
     * handed out is 0 and concurrent callers never receive the same value.
     */
    private static final AtomicLong ID_COUNTER = new AtomicLong();

    public static long nextId() {
        return ID_COUNTER.getAndIncrement();
    }

    // Sorts the parameters by key, joins them as key=value pairs with '&' and returns the MD5 of the result.
    public static String signRequest(String cgi, String appVersion, String deviceId, String requestId) {
        try {
            if (!TextUtils.isEmpty(cgi)) {
                // HashMap iteration order does not matter here because the keys are sorted below,
                // giving the fixed order appver, cgi, devid, qn-rid, secret.
                HashMap hashMap = new HashMap();
                hashMap.put("appver", appVersion);
                hashMap.put("devid", deviceId);
                hashMap.put("cgi", cgi);
                hashMap.put("qn-rid", requestId);
                hashMap.put("secret", "SIGN_SECRET_PLACEHOLDER");
                Object[] array = hashMap.keySet().toArray();
                Arrays.sort(array);
                StringBuffer stringBuffer = new StringBuffer(120);
                // The first pair is written before the loop so that '&' appears only between
                // pairs; the array always holds five keys, so index 0 exists. A null value is
                // appended as the text "null".
                stringBuffer.append(array[0]);
                stringBuffer.append("=");
                stringBuffer.append((String) hashMap.get(array[0]));
                int length = array.length;
                for (int i = 1; i < length; i++) {
                    stringBuffer.append("&");
                    stringBuffer.append(array[i]);
                    stringBuffer.append("=");
                    stringBuffer.append((String) hashMap.get(array[i]));
                }
                return md5(stringBuffer.toString());
            }
            // An empty or null cgi yields "" without hashing, and so does any exception while the
            // string is being built.
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String str) {
        // getBytes() uses the platform default charset, so digests of non-ASCII text depend on it.
        // An empty string reaches md5(byte[]) and also gives "".
        return str != null ? md5(str.getBytes()) : "";
    }

    public static String md5(byte[] bytes) {
        // Empty input returns "" rather than the digest of zero bytes.
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bytes);
            return toHex(messageDigest.digest());
        } catch (Throwable th) {
            Log2.e("Md5 encode failed!", th.getMessage());
            // On failure the literal "error" is returned, which is not a 32-character hex digest.
            return "error";
        }
    }

    public static String md5(File file) {
        // Unlike the string and byte variants, a missing file or a directory gives null, not "".
        if (file == null || !file.isFile()) {
            return null;
        }
        boolean failed = false;
        MessageDigest messageDigest = null;
        FileInputStream fileInputStream = null;
        byte[] buffer = new byte[1024];
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            while (true) {
                // The file is read in 1024-byte chunks. Any failure sets failed so that no digest is
                // taken, and null is returned instead.
                int read = fileInputStream.read(buffer, 0, 1024);
                if (read == -1) {
                    break;
                }
                messageDigest.update(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            // The stream is closed on success and on failure; a failing close is only printed and
            // does not set failed.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (failed) {
            return null;
        }
        return toHex(messageDigest.digest());
    }

    public static String toHex(byte[] bytes) {
        int length = bytes.length;
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            // Masking with 240 keeps the high nibble free of sign extension: byte -1 (0xff) gives
            // (255 & 240) >>> 4 = 15 and 255 & 15 = 15, so "ff".
            sb.append(HEX_DIGITS[(bytes[i] & 240) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 15]);
        }
        return sb.toString();
    }

    public static String encode(String str) throws UnsupportedEncodingException {
        return urlEncode(str);
    }

    public static String encode(byte[] bArr) {
        return toHex(bArr);
    }

    public static String urlEncode(String str) throws UnsupportedEncodingException {
        if (str == null) {
            str = "";
        }
        // URLEncoder does form encoding, and these replacements move it toward percent-encoding:
        // '+' from a space becomes "%20", "%7E" goes back to '~', and '*' becomes "%2A". For
        // example, "a b*~" gives "a%20b%2A~".
        return URLEncoder.encode(str, "utf-8").replaceAll("\\+", "%20").replaceAll("%7E", "~").replaceAll("\\*", "%2A");
    }

    // Shortens a digit string to one decimal place with a ten-thousand or hundred-million unit.
    public static String abbreviateCn(String str) {
        if (str == null) {
            return "";
        }
        int length = str.length();
        // Strings of fewer than five characters are returned unchanged, and no check is made that
        // the characters are digits.
        if (length < 5) {
            return str;
        }
        int unitIndex = 0;
        int droppedDigits = 0;
        if (length >= 5) {
            droppedDigits = 3;
            unitIndex = 1;
        }
        if (length >= 9) {
            unitIndex++;
            droppedDigits = 7;
        }
        // The result is cut, not rounded. "123456" keeps "123", and since '3' is not '0' a point
        // goes before it: "12.3万". "120000" keeps "120" and drops the '0': "12万". "123456789"
        // keeps "12": "1.2亿".
        StringBuilder sb = new StringBuilder(str.substring(0, str.length() - droppedDigits));
        if (sb.charAt(sb.length() - 1) != '0') {
            sb.insert(sb.length() - 1, ".");
        } else {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.append(UNITS_CN[unitIndex]).toString();
    }

    /**
     * Same steps as abbreviateCn but uses UNITS_EN, so "123456" gives "12.3w", while the
     * hundred-million unit stays the same.
     */
    public static String abbreviateEn(String str) {
        if (str == null) {
            return "";
        }
        int length = str.length();
        if (length < 5) {
            return str;
        }
        int unitIndex = 0;
        int droppedDigits = 0;
        if (length >= 5) {
            droppedDigits = 3;
            unitIndex = 1;
        }
        if (length >= 9) {
            unitIndex++;
            droppedDigits = 7;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, str.length() - droppedDigits));
        if (sb.charAt(sb.length() - 1) != '0') {
            sb.insert(sb.length() - 1, ".");
        } else {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.append(UNITS_EN[unitIndex]).toString();
    }

    public static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static boolean isBlank(String str) {
        // A string of only whitespace counts as blank, because trim removes every leading and
        // trailing character up to ' '.
        return str == null || str.length() == 0 || str.trim().length() == 0;
    }

    public static long parseLong(String str, long defaultValue) {
        try {
            // Null and non-numeric input both fall back to defaultValue.
            return Long.valueOf(str).longValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseInt(String str) {
        return parseInt(str, 0);
    }

    public static int parseInt(String str, int defaultValue) {
        try {
            // Null and non-integer text both throw inside parseInt and are caught, so "12a" or
            // null gives defaultValue.
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String nullToZero(String str) {
        // Only null and "" become "0"; a whitespace-only string is returned as is.
        return (str == null || "".equals(str)) ? "0" : str;
    }

    // Falls back to parsing as a float and truncating when the string is not an integer.
    public static int parseIntLenient(String str, int defaultValue) {
        if (isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(str).intValue();
        } catch (Exception e) {
            try {
                // The cast truncates toward zero: "3.9" gives 3, "-2.7" gives -2 and "1e3" gives
                // 1000.
                return (int) Float.parseFloat(str);
            } catch (Exception e2) {
                return defaultValue;
            }
        }
    }

    public static String join(Collection<String> collection, String separator, boolean keepEmpty) {
        return join(collection, separator, keepEmpty, "");
    }

    public static String join(Collection<String> collection, String separator, boolean keepEmpty, String emptyText) {
        if (CollectionUtils.isEmpty(collection)) {
            return "";
        }
        // The collection is copied into a list so that its elements can be read by index, in the
        // collection's iteration order.
        ArrayList arrayList = new ArrayList(collection);
        StringBuilder sb = new StringBuilder();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            String valueOf = String.valueOf(arrayList.get(i));
            if (isEmpty(valueOf)) {
                // A non-empty emptyText replaces empty elements before the keep test, so with "-"
                // and ["a","","b"] the result is "a,-,b" whatever keepEmpty is.
                valueOf = emptyText;
            }
            if (keepEmpty || !isEmpty(valueOf)) {
                // A separator is only added after text exists, so leading empty elements disappear
                // even when keepEmpty is true. A null element becomes "null". With ",", ["a","","b"] gives
                // "a,b" when keepEmpty is false and "a,,b" when it is true.
                if (sb.length() != 0) {
                    sb.append(separator);
                }
                sb.append(valueOf);
            }
        }
        return sb.toString();
    }

    public static String formatDateTime(long timeMillis) {
        String str;
        try {
            // Formatted with China locale symbols, but the time of day follows the default time
            // zone of the SimpleDateFormat.
            str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Long.valueOf(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    public static String formatMegabytes(long bytes, int scale) {
        float megabytes = ((float) bytes) / 1048576.0f;
        try {
            // ROUND_HALF_UP rounds, but intValue() drops any kept fraction. 1572864 bytes gives
            // "2MB" at scale 0 and "1MB" at scale 1.
            return new BigDecimal(megabytes).setScale(scale, BigDecimal.ROUND_HALF_UP).intValue() + "MB";
        } catch (Exception e) {
            return "0MB";
        }
    }

    public static String formatMinutesSeconds(int totalSeconds) {
        // For example, 125 seconds gives "02:05". Minutes are padded to two digits but not capped,
        // so 6000 seconds gives "100:00".
        int minutes = (int) Math.floor(totalSeconds / 60.0d);
        int seconds = totalSeconds % 60;
        String minutesText = String.valueOf(minutes);
        if (minutes < 10) {
            minutesText = "0" + minutesText;
        }
        String secondsText = String.valueOf(seconds);
        if (seconds < 10) {
            secondsText = "0" + secondsText;
        }
        return minutesText + ":" + secondsText;
    }

    // The input is a size in kilobytes.
    public static String formatFileSize(String str) {
        String result;
        try {
            long kilobytes = Long.valueOf(str).longValue();
            // Each unit is used only when strictly greater than 1: 1024 gives "1024K", while 1536
            // gives "1.5M". Null or non-numeric text throws NumberFormatException and yields "0K".
            double megabytes = kilobytes / 1024.0d;
            double gigabytes = megabytes / 1024.0d;
            double terabytes = gigabytes / 1024.0d;
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            if (terabytes > 1.0d) {
                result = decimalFormat.format(terabytes).concat("T");
            } else if (gigabytes > 1.0d) {
                result = decimalFormat.format(gigabytes).concat("G");
            } else if (megabytes > 1.0d) {
                result = decimalFormat.format(megabytes).concat("M");
            } else {
                result = kilobytes + "K";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = "0K";
        }
        return result;
    }

    public static String formatDuration(long millis) {
        try {
            StringBuilder sb = new StringBuilder("");
            Formatter formatter = new Formatter(sb);
            long totalSeconds = millis / 1000;
            long seconds = totalSeconds % 60;
            long totalMinutes = totalSeconds / 60;
            long minutes = totalMinutes % 60;
            // Hours come from the whole second count while minutes wrap at 60: 3725000 ms is 3725
            // s, giving "1:02:05". Under an hour, 125000 ms gives "02:05". Partial seconds are
            // dropped.
            long hours = totalSeconds / 3600;
            if (hours > 0) {
                formatter.format("%d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds));
            } else {
                formatter.format("%02d:%02d", Long.valueOf(minutes), Long.valueOf(seconds));
            }
            return sb.toString();
        } catch (Throwable th) {
            return "";
        }
    }

    public static String truncate(String str, int maxLength) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // A non-positive maxLength or one beyond the length returns the whole string. Otherwise
        // the cut text gets "..." on top, so ("abcdef", 3) gives "abc...", which is six
        // characters.
        return (maxLength <= 0 || maxLength > str.length()) ? str == null ? "" : str : str.substring(0, maxLength) + "...";
    }

    // Removes str's leading copies of the given piece and, when atBothEnds is set, its trailing
    // ones too: ("/v1/search/", "/", true) gives "v1/search".
    public static String strip(String str, String piece, boolean atBothEnds) {
        // Returning early on an empty piece also keeps the loops below from running forever, since
        // every string starts with "".
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(piece)) {
            return str;
        }
        while (str.startsWith(piece)) {
            str = str.substring(piece.length());
        }
        while (atBothEnds && str.endsWith(piece)) {
            str = str.substring(0, str.length() - piece.length());
        }
        return str;
    }

    public static String format(String pattern, Object... args) {
        try {
            // Numbers are formatted with China locale symbols; a bad pattern or mismatched
            // arguments return the pattern followed by a fixed failure note instead of throwing.
            return String.format(Locale.CHINA, pattern, args);
        } catch (Exception e) {
            return pattern + " 格式化失败";
        }
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String nullToZeroFloat(String str) {
        // Only null becomes "0.0"; an empty string is returned unchanged.
        return str == null ? "0.0" : str;
    }
}
