/*
 * Null or zero length counts as empty; a string of only whitespace does not.
 */
package com.tencent.renews.network.util;

/**
 * 网络模块用的字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
