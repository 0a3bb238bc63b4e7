package com.tencent.news.utils.lang;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Throwables as text.
 */
public class ThrowableUtils {

    /**
     * The stack trace as printStackTrace writes it, causes included; "" for null.
     */
    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }
}
