/*
 * Declares two logging methods named ʻ: one takes a message, the other a message with a throwable.
 */
package com.xiaomi.a.a.a;

public interface a {

    void ʻ(String msg);

    void ʻ(String msg, Throwable tr);

}
