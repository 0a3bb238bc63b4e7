/*
 * A logging contract by tag from verbose to error; debug takes plain, exception and
 * format-argument forms.
 */
package com.tencent.diag;

/**
 * 日志打印接口定义
 *
 */
public interface Logger {

    void debug(String tag, String msg, Throwable exception);

    void debug(String tag, String msg, Object... args);

    void verbose(String tag, String msg);

    void info(String tag, String msg);

    void debug(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable tr);

}
