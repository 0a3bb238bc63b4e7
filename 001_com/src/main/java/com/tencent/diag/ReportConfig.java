package com.tencent.diag;

/**
 * 获取上报配置
 *
 */
public interface ReportConfig {

    /**
     * 是否可以上传
     */
    boolean isUploadEnabled();

    /**
     * 获取上传目标url
     */
    String getUploadUrl();

    /**
     * sdcard可写入空间大小
     */
    int getMaxCacheSize();

    /**
     * 获取超时毫秒数
     */
    long getTimeoutMillis();

    /**
     * 是否调试模式
     */
    boolean isDebugMode();
}
