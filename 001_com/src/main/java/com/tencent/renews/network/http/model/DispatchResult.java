/*
 * A mutable pair: whether a request's tag was handled, and by what.
 */
package com.tencent.renews.network.http.model;

/**
 * 按请求标记分发的结果
 */
public class DispatchResult {
    public boolean handled;
    public Object handler;
}
