package com.tencent.qqvideo.proxy.uniform.common;

import com.tencent.qqvideo.proxy.uniform.api.IUtils;

import java.nio.charset.Charset;

/**
 * Stand-in for the live-play proxy's helper (Utils): keeps the host utilities and turns the
 * proxy's byte replies into strings.
 */
public class Utils {

    private static IUtils utils;

    public static void setUtils(IUtils hostUtils) {
        utils = hostUtils;
    }

    public static String byteArrayToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return new String(bytes, Charset.forName("UTF-8"));
    }
}
