/*
 * Adds shared headers to each request command before it proceeds. Non-delayed commands get the
 * extended report parameters, and resumed downloads get a Range header. Every foreground command
 * gets a Referer and the app User-Agent, while background commands get a Referer only when their
 * host passes the remote refer-host check.
 */
package com.tencent.dreamreader.modules.network.interceptor;

import com.tencent.renews.network.NetEnv;
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper;
import com.tencent.dreamreader.reportparams.ReportParams;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.renews.network.base.interceptor.Interceptor;

import java.util.Map;
import java.util.Set;

/**
 * 用来在请求的阶段动态添加请求头
 */
public class HeaderInterceptor implements Interceptor {
    /**
     * 增加公有的header信息
     */
    @Override
    public <T> RequestResult<T> intercept(Chain<T> chain) {
        RequestCommand<T> command = chain.request();
        //对于delay的请求，不添加header
        if (!command.isDelayed()) {
            Map<String, String> extendParams = ReportParams.getExtendedParams();
            ReportParams.getBaseParams();
            command.getBuilder().addHeaders(extendParams);
        }
        // 增加Range信息
        if (command.isSkipCache() && command.getStartTime() > 0) {
            // The start time is used as the byte offset: a start time of 1024 gives bytes=1024-.
            // Zero or negative values add no Range header.
            command.getBuilder().putHeader("Range", "bytes=" + command.getStartTime() + "-");
        }
        //设置referer和user_agent
        if (command.isBackground()) {
            String host = command.getHttpUrl().host();
            if (host != null) {
                Set<String> referHosts = RemoteConfigHelper.getInstance().getReferHosts();
                // With a null or empty remote list, every background host gets the Referer. With a
                // non-empty list, only hosts whose text ends with an entry do, and there is no dot
                // boundary check.
                if (referHosts == null || referHosts.size() == 0) {
                    command.getBuilder().putHeader("Referer", "http://referer.example/client/android");
                } else {
                    for (String refistHost : referHosts) {
                        if (host.endsWith(refistHost)) {
                            command.getBuilder().putHeader("Referer", "http://referer.example/client/android");
                            // The loop stops at the first matching entry, since any match sets the
                            // same header value.
                            break;
                        }
                    }
                }
            }
        } else {
            command.getBuilder().putHeader("Referer", "http://referer.example/client/android").putHeader("User-Agent", NetEnv.USER_AGENT);
        }
        return chain.proceed(command);
    }
}
