/*
 * Called with the command and the object parsed from its response.
 */
package com.tencent.renews.network.base.listener;

import com.tencent.renews.network.base.command.RequestCommand;

/**
 * 收到并解析出响应数据后回调
 */
public interface ResponseListener {
    void onResponse(RequestCommand command, Object data);
}
