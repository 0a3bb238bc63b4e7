/*
 * Turns a raw response body string into a typed result and may throw.
 */
package com.tencent.renews.network.base.command;

public interface ResponseParser<T> {
    T parse(String response) throws Exception;
}
