/*
 * Joins an exception and its causes into one line, outermost first, as "ClassName: message" parts.
 * A null throwable gives "".
 */
package com.tencent.renews.network.support;

/**
 * 异常及其原因链的简短描述
 */
public class ExceptionUtil {

    public static String describe(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        // The loop stops when getCause is null or returns the throwable itself. An IOException "x"
        // caused by a SocketTimeoutException "y" gives "java.io.IOException: x <-
        // java.net.SocketTimeoutException: y".
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (sb.length() > 0) {
                sb.append(" <- ");
            }
            sb.append(t.getClass().getName()).append(": ").append(t.getMessage());
        }
        return sb.toString();
    }
}
