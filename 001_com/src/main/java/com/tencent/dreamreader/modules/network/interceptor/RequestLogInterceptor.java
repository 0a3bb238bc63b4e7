/*
 * On debug builds with reporting on, each command not allowed offline triggers a toast showing its
 * URL and a log line with the same text. The request is then always passed on unchanged.
 */
package com.tencent.dreamreader.modules.network.interceptor;

import com.tencent.base.AppContext;
import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.renews.network.NetSystem;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.renews.network.base.interceptor.Interceptor;

/**
 * 对发起的请求给出警告提示
 */
public class RequestLogInterceptor implements Interceptor {

    @Override
    public <T> RequestResult<T> intercept(Chain<T> chain) {
        RequestCommand<T> command = chain.request();
        if (AppContext.shouldReport() && NetSystem.debug && !command.isOfflineAllowed()) {
            String warn = "Warning: 发起请求,url=" + command.getUrlString();
            TipsToast .getInstance().showTips(warn);
            LogUploader.logInfo("LongBackTNInterceptor", warn);
        }
        return chain.proceed(chain.request());
    }
}
