/*
 * Upgrades plain http commands to https for hosts on NetConfig's SSL mask list, and stops
 * upgrading a host after repeated failures. A per-host counter in failureCounts is created on the
 * first check, read by shouldFallbackToSsl, and updated by the wrapping callback after each
 * upgraded request. The counter grows by one when the metrics hold a record of type 1, and resets
 * to zero on an OK code. Once a host's count reaches 5, its requests stay on http. The metrics are
 * also flagged when the device does not use automatic time.
 */
package com.tencent.dreamreader.modules.network.interceptor;

import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.tencent.renews.network.NetSystem;
import com.tencent.renews.network.base.command.HttpCode;
import com.tencent.renews.network.base.command.RequestCallback;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.renews.network.base.interceptor.Interceptor;
import com.tencent.renews.network.metrics.RequestMetrics;
import com.tencent.renews.network.util.NetConfig;
import com.tencent.renews.network.util.NetLog;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;

/**
 * 判断是否要将请求切换为https的拦截器
 */
public class SslAutoTimeInterceptor implements Interceptor {
    /**
     * Keyed by host name. Entries are never removed, so counts last for the life of this
     * interceptor instance.
     */
    private ConcurrentHashMap<String, AtomicInteger> failureCounts = new ConcurrentHashMap<>();

    @Override
    public <T> RequestResult<T> intercept(Chain<T> chain) {
        RequestCommand<T> command = chain.request();
        HttpUrl url = command.getHttpUrl();
        if (shouldFallbackToSsl(command)) {
            NetLog.log(Log.INFO, "Request", "request %s will submit with ssl", url);
            // This only flags the metrics; the request still goes out over https.
            if (!isAutoTimeEnabled()) {
                NetLog.log(Log.WARN, "Request", "request %s will submit with ssl but not auto sys time", url);
                command.getMetrics().autoTime = false;
            }
            // The original callback is captured so the wrapper can record the outcome first and
            // then forward the event. A null original callback is tolerated.
            final RequestCallback<T> callback = command.getCallback();
            return chain.proceed(command.getBuilder()
                    .setUrl(url.newBuilder().scheme("https").build())
                    .setCallback(new RequestCallback<T>() {
                        @Override
                        public void onSuccess(RequestCommand<T> command, RequestResult<T> result) {
                            // Each of the three events calls recordResponse, so if both onSuccess
                            // and onFinish fire for one request, its outcome is recorded twice.
                            recordResponse(command);
                            if (callback != null) callback.onSuccess(command, result);
                        }

                        @Override
                        public void onFinish(RequestCommand<T> command, RequestResult<T> result) {
                            recordResponse(command);
                            if (callback != null) callback.onFinish(command, result);
                        }

                        @Override
                        public void onFailure(RequestCommand<T> command, RequestResult<T> result) {
                            recordResponse(command);
                            if (callback != null) callback.onFailure(command, result);
                        }
                    })
                    .build());
        } else {
            return chain.proceed(command);
        }
    }

    @SuppressWarnings("rawtypes")
    private void recordResponse(RequestCommand command) {
        String host = command.getHttpUrl().host();
        // The counter exists here because shouldFallbackToSsl created it for this host before the
        // upgrade was made.
        AtomicInteger count = failureCounts.get(host);
        RequestMetrics metrics = command.getMetrics();
        // The first type-1 record adds one failure and returns before the status check, so such a
        // request never resets the count, even if its code is OK.
        for (RequestMetrics.Record record : metrics.records) {
            if (record.type == 1) {
                count.incrementAndGet();
                return;
            }
        }
        // With no type-1 record, only an OK code resets the count. For example, four failures
        // followed by an OK give 0, while four failures followed by any other code leave 4.
        if (metrics.code == HttpCode.STATUS_OK) {
            count.set(0);
        }
    }

    private <T> boolean shouldFallbackToSsl(RequestCommand<T> command) {
        HttpUrl url = command.getHttpUrl();
        if ("https".equals(url.scheme())) {
            return false;
        }
        AtomicInteger count = getFailureCounter(command.getHttpUrl().host());
        List<String> sslMaskList = NetConfig.getSslMaskList();
        // A null mask list means no upgrade. After five counted failures, count.get() is 5 and 5 <
        // 5 is false, so the host stays on http for the rest of this instance's life, because
        // counts are only updated for upgraded requests.
        return sslMaskList != null && sslMaskList.contains(url.host()) && count.get() < 5;
    }

    private AtomicInteger getFailureCounter(String host) {
        AtomicInteger counter = failureCounts.get(host);
        if (counter == null) {
            counter = new AtomicInteger(0);
            // Calling putIfAbsent and then get makes concurrent callers share whichever counter
            // was stored first, so no increment lands on a discarded instance.
            failureCounts.putIfAbsent(host, counter);
            counter = failureCounts.get(host);
        }
        return counter;
    }


    private boolean isAutoTimeEnabled() {
        // From API 17 the AUTO_TIME setting lives in Settings.Global; older releases read it from
        // Settings.System.
        if (Build.VERSION.SDK_INT >= 17) {
            return isAutoTimeGlobal();
        } else {
            return isAutoTimeSystem();
        }
    }

    private boolean isAutoTimeGlobal() {
        try {
            // A missing setting throws SettingNotFoundException and counts as not automatic.
            return Settings.Global.getInt(NetSystem.getContext().getContentResolver(), Settings.Global.AUTO_TIME) > 0;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isAutoTimeSystem() {
        try {
            // This overload supplies 0 as the default, so a missing setting also reads as not
            // automatic, and any other exception returns false as well.
            return Settings.System.getInt(NetSystem.getContext().getContentResolver(), Settings.System.AUTO_TIME, 0) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
