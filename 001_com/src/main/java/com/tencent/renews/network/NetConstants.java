package com.tencent.renews.network;

/**
 * 网络模块常量
 */
public class NetConstants {
    /**
     * 配置里多个取值之间的分隔符
     */
    public static final String SEPARATOR = ";;";
}
