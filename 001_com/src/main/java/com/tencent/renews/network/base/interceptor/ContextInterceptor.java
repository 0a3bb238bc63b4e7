/*
 * When NetSystem has no context, the chain stops here with a SYSTEM_CANCELLED result, and no later
 * interceptor runs. Otherwise the request goes on unchanged to the next link.
 */
package com.tencent.renews.network.base.interceptor;

import com.tencent.renews.network.NetSystem;
import com.tencent.renews.network.base.command.HttpCode;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.renews.network.base.command.ResultBuilder;

/**
 * 网络系统未初始化（没有上下文）时不发请求
 */
public class ContextInterceptor implements Interceptor {

    @Override
    public <T> RequestResult<T> intercept(Chain<T> chain) {
        if (NetSystem.getContext() == null) {
            return new ResultBuilder<T>(chain.request()).setCode(HttpCode.SYSTEM_CANCELLED)
                    .setMessage("NetSystem has no context").build();
        }
        return chain.proceed(chain.request());
    }
}
