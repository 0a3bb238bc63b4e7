/*
 * Receives a command's outcome as success or failure, plus a finish event, each with its
 * RequestResult.
 */
package com.tencent.renews.network.base.command;

public interface RequestCallback<T> {
    void onSuccess(RequestCommand<T> command, RequestResult<T> result);

    void onFailure(RequestCommand<T> command, RequestResult<T> result);

    void onFinish(RequestCommand<T> command, RequestResult<T> result);
}
