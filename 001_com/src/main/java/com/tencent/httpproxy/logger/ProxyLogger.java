/*
 * Sink that ProxyUtils.logProxy hands entries to, with file, line, level and tag.
 */
package com.tencent.httpproxy.logger;

/**
 * 代理日志回调
 */

public interface ProxyLogger {

    String getPath();

    String getName();

    String getTag();

    void log(String fileName, int line, final int level, String tag, String content);
}
