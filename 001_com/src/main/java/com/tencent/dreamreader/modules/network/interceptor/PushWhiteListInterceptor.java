/*
 * Inside the push process, refuses requests to the two API host families unless PushWhiteList
 * lists the full URL. A refusal returns SYSTEM_CANCELLED with an IOException and localized message
 * without sending anything; all other requests pass through unchanged.
 */
package com.tencent.dreamreader.modules.network.interceptor;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.push.PushWhiteList;
import com.tencent.renews.network.NetSystem;
import com.tencent.renews.network.base.command.HttpCode;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.renews.network.base.command.ResultBuilder;
import com.tencent.renews.network.base.interceptor.Interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;

public class PushWhiteListInterceptor implements Interceptor
{
    @Override public <T> RequestResult<T> intercept(Chain<T> chain)
    {
        if(!isRequestAllowed(chain.request().getHttpUrl()))
        {
            return new ResultBuilder<T>(chain.request()).setCode(HttpCode.SYSTEM_CANCELLED)
                                                        .setMessage("Request CGI Prohibited by PushProcess WhiteList.")
                                                        .setException(new IOException(NetSystem.getContext().getString(R.string.c_)))
                                                        .setLegacyMessage(NetSystem.getContext().getString(R.string.c_))
                                                        .build();
        }
        else
        {
            return chain.proceed(chain.request());
        }
    }

    /**
     * Allowed when any of three tests holds, left to right: not the push process, a host
     * containing neither text, or a whitelisted URL. Example: in the push process, a host
     * containing content-api.example passes only if url.toString() is whitelisted. contains
     * matches substrings, so any host that embeds either text counts.
     */
    private boolean isRequestAllowed(HttpUrl url)
    {
        return !Application.getInstance().isPushProcess() || (!url.host().contains("content-api.example")
                                                              && !url.host().contains("media-api.example"))
                                                           || PushWhiteList.isWhiteListed(url.toString());
    }
}
