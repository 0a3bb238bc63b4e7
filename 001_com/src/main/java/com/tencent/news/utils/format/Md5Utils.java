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

    private static final AtomicLong ID_COUNTER = new AtomicLong();

    public static long nextId() {
        // The counter starts at 0 and is atomic, so concurrent callers never get the same id
        // within a process.
        return ID_COUNTER.getAndIncrement();
    }

    // Sorts the parameters by key, joins them as key=value pairs with '&' and returns the MD5 of the result.
    public static String signRequest(String str, String str2, String str3, String str4) {
        try {
            if (!TextUtils.isEmpty(str)) {
                HashMap hashMap = new HashMap();
                hashMap.put("appver", str2);
                hashMap.put("devid", str3);
                hashMap.put("cgi", str);
                hashMap.put("qn-rid", str4);
                hashMap.put("secret", "SIGN_SECRET_PLACEHOLDER");
                // The keys are sorted so the signed string does not depend on HashMap order:
                // appver, cgi, devid, qn-rid, secret.
                Object[] array = hashMap.keySet().toArray();
                Arrays.sort(array);
                StringBuffer stringBuffer = new StringBuffer(120);
                // The first pair is written before the loop so that '&' only goes between pairs. A
                // null value is appended as the text "null".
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
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String str) {
        // getBytes() uses the platform default charset. Empty input returns "", not the hash of
        // nothing.
        return str != null ? md5(str.getBytes()) : "";
    }

    public static String md5(byte[] bArr) {
        if (bArr == null || bArr.length == 0) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bArr);
            return toHex(messageDigest.digest());
        } catch (Throwable th) {
            Log2.e("Md5 encode failed!", th.getMessage());
            // On failure this returns the literal "error" rather than a hash or an exception.
            return "error";
        }
    }

    public static String md5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        boolean z = false;
        MessageDigest messageDigest = null;
        FileInputStream fileInputStream = null;
        byte[] bArr = new byte[1024];
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            while (true) {
                // The file is read in 1024-byte chunks. Any failure sets z so that no digest is
                // taken, and null is returned instead.
                int read = fileInputStream.read(bArr, 0, 1024);
                if (read == -1) {
                    break;
                }
                messageDigest.update(bArr, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            z = true;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (z) {
            return null;
        }
        return toHex(messageDigest.digest());
    }

    public static String toHex(byte[] bArr) {
        int length = bArr.length;
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            // The mask stops a negative byte from sign-extending. 0xFF gives "ff" and 0x0A gives
            // "0a". The output is twice the input length.
            sb.append(HEX_DIGITS[(bArr[i] & 240) >>> 4]);
            sb.append(HEX_DIGITS[bArr[i] & 15]);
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
        // URLEncoder does form encoding. These replacements give "a b*~" as "a%20b%2A~": space
        // becomes %20, * is escaped and ~ stays literal.
        return URLEncoder.encode(str, "utf-8").replaceAll("\\+", "%20").replaceAll("%7E", "~").replaceAll("\\*", "%2A");
    }

    // Shortens a digit string to one decimal place with a ten-thousand or hundred-million unit.
    public static String abbreviateCn(String str) {
        if (str == null) {
            return "";
        }
        int length = str.length();
        if (length < 5) {
            return str;
        }
        int i = 0;
        int i2 = 0;
        // This is always true here. Lengths 5 to 8 drop 3 digits for unit 1, and lengths of 9 or
        // more drop 7 for unit 2.
        if (length >= 5) {
            i2 = 3;
            i = 1;
        }
        if (length >= 9) {
            i++;
            i2 = 7;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, str.length() - i2));
        // This keeps one digit after the point and truncates without rounding. "123456" becomes
        // "12.3万", "120000" becomes "12万" and "123456789" becomes "1.2亿". The input is expected to
        // be digits only.
        if (sb.charAt(sb.length() - 1) != '0') {
            sb.insert(sb.length() - 1, ".");
        } else {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.append(UNITS_CN[i]).toString();
    }

    public static String abbreviateEn(String str) {
        if (str == null) {
            return "";
        }
        int length = str.length();
        if (length < 5) {
            return str;
        }
        int i = 0;
        int i2 = 0;
        if (length >= 5) {
            i2 = 3;
            i = 1;
        }
        if (length >= 9) {
            i++;
            i2 = 7;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, str.length() - i2));
        if (sb.charAt(sb.length() - 1) != '0') {
            sb.insert(sb.length() - 1, ".");
        } else {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.append(UNITS_EN[i]).toString();
    }

    public static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.length() == 0 || str.trim().length() == 0;
    }

    public static long parseLong(String str, long j) {
        try {
            // Null and non-numeric input both fall back to j.
            return Long.valueOf(str).longValue();
        } catch (Exception e) {
            return j;
        }
    }

    public static int parseInt(String str) {
        return parseInt(str, 0);
    }

    public static int parseInt(String str, int i) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return i;
        }
    }

    public static String nullToZero(String str) {
        return (str == null || "".equals(str)) ? "0" : str;
    }

    // Falls back to parsing as a float and truncating when the string is not an integer.
    public static int parseIntLenient(String str, int i) {
        if (isEmpty(str)) {
            return i;
        }
        try {
            return Integer.valueOf(str).intValue();
        } catch (Exception e) {
            try {
                // The value is truncated toward zero: "3.9" gives 3 and "-2.5" gives -2. "1e20"
                // saturates to Integer.MAX_VALUE.
                return (int) Float.parseFloat(str);
            } catch (Exception e2) {
                return i;
            }
        }
    }

    public static String join(Collection<String> collection, String str, boolean z) {
        return join(collection, str, z, "");
    }

    public static String join(Collection<String> collection, String str, boolean z, String str2) {
        if (CollectionUtils.isEmpty(collection)) {
            return "";
        }
        ArrayList arrayList = new ArrayList(collection);
        StringBuilder sb = new StringBuilder();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            String valueOf = String.valueOf(arrayList.get(i));
            if (isEmpty(valueOf)) {
                valueOf = str2;
            }
            if (z || !isEmpty(valueOf)) {
                // A separator is only added after text exists, so leading empty elements disappear
                // even when z is true. A null element becomes "null". With ",", ["a","","b"] gives
                // "a,b" when z is false and "a,,b" when it is true.
                if (sb.length() != 0) {
                    sb.append(str);
                }
                sb.append(valueOf);
            }
        }
        return sb.toString();
    }

    public static String formatDateTime(long j) {
        String str;
        try {
            str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Long.valueOf(j));
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    public static String formatMegabytes(long j, int i) {
        float f = ((float) j) / 1048576.0f;
        try {
            // Mode 4 is ROUND_HALF_UP, but intValue() drops any kept fraction. 1572864 bytes gives
            // "2MB" at scale 0 and "1MB" at scale 1.
            return new BigDecimal(f).setScale(i, 4).intValue() + "MB";
        } catch (Exception e) {
            return "0MB";
        }
    }

    public static String formatMinutesSeconds(int i) {
        // Minutes are not capped at 60: 125 gives "02:05" and 3725 gives "62:05".
        int floor = (int) Math.floor(i / 60.0d);
        int i2 = i % 60;
        String valueOf = String.valueOf(floor);
        if (floor < 10) {
            valueOf = "0" + valueOf;
        }
        String valueOf2 = String.valueOf(i2);
        if (i2 < 10) {
            valueOf2 = "0" + valueOf2;
        }
        return valueOf + ":" + valueOf2;
    }

    // The input is a size in kilobytes.
    public static String formatFileSize(String str) {
        String str2;
        try {
            long longValue = Long.valueOf(str).longValue();
            double d = longValue / 1024.0d;
            double d2 = d / 1024.0d;
            double d3 = d2 / 1024.0d;
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // The comparisons are strict, so 1024 shows as "1024K" while 1536 shows as "1.5M".
            // Unparseable or null input gives "0K".
            if (d3 > 1.0d) {
                str2 = decimalFormat.format(d3).concat("T");
            } else if (d2 > 1.0d) {
                str2 = decimalFormat.format(d2).concat("G");
            } else if (d > 1.0d) {
                str2 = decimalFormat.format(d).concat("M");
            } else {
                str2 = longValue + "K";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            str2 = "0K";
        }
        return str2;
    }

    public static String formatDuration(long j) {
        try {
            StringBuilder sb = new StringBuilder("");
            Formatter formatter = new Formatter(sb);
            // The input is in milliseconds and sub-second parts are dropped. 3725000 gives
            // "1:02:05" and 65000 gives "01:05".
            long j2 = j / 1000;
            long j3 = j2 % 60;
            long j4 = j2 / 60;
            long j5 = j4 % 60;
            long j6 = j2 / 3600;
            if (j6 > 0) {
                formatter.format("%d:%02d:%02d", Long.valueOf(j6), Long.valueOf(j5), Long.valueOf(j3));
            } else {
                formatter.format("%02d:%02d", Long.valueOf(j5), Long.valueOf(j3));
            }
            return sb.toString();
        } catch (Throwable th) {
            return "";
        }
    }

    public static String truncate(String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // A limit outside 1..length returns the string unchanged. A limit equal to the length
        // still appends "...": ("abc", 3) gives "abc...".
        return (i <= 0 || i > str.length()) ? str == null ? "" : str : str.substring(0, i) + "...";
    }

    // Removes str's leading copies of the given piece and, when atBothEnds is set, its trailing
    // ones too: ("/v1/search/", "/", true) gives "v1/search".
    public static String strip(String str, String piece, boolean atBothEnds) {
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

    public static String format2(String str, Object... objArr) {
        try {
            // A bad pattern or bad arguments return the pattern plus a note instead of throwing.
            return String.format(Locale.CHINA, str, objArr);
        } catch (Exception e) {
            return str + " 格式化失败";
        }
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String nullToZeroFloat(String str) {
        return str == null ? "0.0" : str;
    }
}
