/*
 * Stops a request before it reaches the network when the device is offline, the request was
 * cancelled, or its URL is empty, checked in that order, and otherwise passes it on unchanged.
 * Each early result carries an HttpCode, a short English message and a localized legacy message
 * from string resources. The offline and illegal-URL results also carry an IOException with that
 * localized text, while the cancelled result has none.
 */
package com.tencent.dreamreader.modules.network.interceptor;

import android.text.TextUtils;

import com.tencent.dreamreader.R;
import com.tencent.renews.network.NetSystem;
import com.tencent.renews.network.base.command.HttpCode;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.renews.network.base.command.ResultBuilder;
import com.tencent.renews.network.base.interceptor.Interceptor;
import com.tencent.renews.network.info.NetworkManager;
import com.tencent.renews.network.util.NetworkUtils2;

import java.io.IOException;

public class NetworkCheckInterceptor implements Interceptor
{
    @Override public <T> RequestResult<T> intercept(Chain<T> chain)
    {
        // Network state is refreshed first so the connectivity check reads current values.
        NetworkManager.getInstance().refresh();
        // Connectivity is tested before cancellation, so a cancelled request on an offline device
        // reports ERROR_NO_CONNECT.
        if(!NetworkUtils2.isConnected(true))
        {
            return new ResultBuilder<T>(chain.request()).setCode(HttpCode.ERROR_NO_CONNECT)
                                                        .setMessage("no connect")
                                                        .setLegacyMessage(NetSystem.getContext().getString(R.string.dj))
                                                        .setException(new IOException(NetSystem.getContext().getString(R.string.dj)))
                                                        .build();
        }
        else if(chain.request().isCanceled())
        {
            // Cancellation sets no exception, unlike the other two failures.
            return new ResultBuilder<T>(chain.request()).setCode(HttpCode.USER_CANCELLED)
                                                        .setMessage("canceled")
                                                        .setLegacyMessage(NetSystem.getContext().getString(R.string.dg))
                                                        .build();
        }
        else if(checkUrl(chain.request().getUrlString()) != HttpCode.STATUS_OK)
        {
            return new ResultBuilder<T>(chain.request()).setCode(HttpCode.ERROR_ILLEGAL_URL).setMessage("illegal url")
                                                        .setException(new IOException(NetSystem.getContext().getString(R.string.dh)))
                                                        .setLegacyMessage(NetSystem.getContext().getString(R.string.dh))
                                                        .build();
        }
        else
        {
            return chain.proceed(chain.request());
        }

    }

    /**
     * Rejects only null or empty strings via TextUtils.isEmpty; any non-empty text, even a
     * malformed URL, returns STATUS_OK.
     */
    private HttpCode checkUrl(String pUrl)
    {
        if(TextUtils.isEmpty(pUrl))
        {
            return HttpCode.ERROR_ILLEGAL_URL;
        }

        return HttpCode.STATUS_OK;
    }
}
