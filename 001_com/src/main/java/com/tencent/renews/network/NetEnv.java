/*
 * Reads the http.agent system property once, when the class loads, and falls back to empty text.
 */
package com.tencent.renews.network;

/**
 * 网络请求的环境信息
 */
public class NetEnv {
    public static final String USER_AGENT = System.getProperty("http.agent", "");
}
