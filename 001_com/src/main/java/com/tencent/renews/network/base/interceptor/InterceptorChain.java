/*
 * Each link holds the command, the list and the index of the interceptor it runs next. proceed
 * calls that interceptor with a new link one index further on. With two interceptors, the first
 * gets index 1 and the second gets index 2, and when the second proceeds, the result is STATUS_OK.
 */
package com.tencent.renews.network.base.interceptor;

import com.tencent.renews.network.base.command.HttpCode;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.renews.network.base.command.ResultBuilder;

import java.util.List;

/**
 * 依次调用请求拦截器；走完整条链时返回 STATUS_OK 的结果
 */
public class InterceptorChain<T> implements Interceptor.Chain<T> {

    private final RequestCommand<T> request;
    private final List<? extends Interceptor> interceptors;
    /**
     * Links never change. Calling proceed twice on the same link runs the same interceptor again.
     */
    private final int index;

    public InterceptorChain(RequestCommand<T> request, List<? extends Interceptor> interceptors, int index) {
        this.request = request;
        this.interceptors = interceptors;
        this.index = index;
    }

    @Override
    public RequestCommand<T> request() {
        return request;
    }

    @Override
    public RequestResult<T> proceed(RequestCommand<T> request) {
        // The OK result is built from the command as the last interceptor passed it, not from the
        // one the chain began with.
        if (interceptors == null || index >= interceptors.size()) {
            return new ResultBuilder<T>(request).setCode(HttpCode.STATUS_OK).build();
        }
        return interceptors.get(index).intercept(new InterceptorChain<T>(request, interceptors, index + 1));
    }
}
