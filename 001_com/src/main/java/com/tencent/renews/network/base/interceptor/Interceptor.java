/*
 * An interceptor either returns its own result, ending the chain, or calls proceed to hand a
 * command, possibly changed, to the next interceptor.
 */
package com.tencent.renews.network.base.interceptor;

import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.command.RequestResult;

/**
 * 请求拦截器：在请求发出前检查或修改命令，可直接返回结果而不继续链
 */
public interface Interceptor {

    <T> RequestResult<T> intercept(Chain<T> chain);

    interface Chain<T> {
        RequestCommand<T> request();

        RequestResult<T> proceed(RequestCommand<T> request);
    }
}
