/*
 * Tracks the client's public IP as reported by the server. ClientIpInterceptor copies a valid
 * X-Client-Ip response header into a shared static field and refreshes NetworkManager.
 * ExportIpInjector later adds that value as an export_ip header. DebugStatusInjector does not
 * touch the IP; it only changes the status code in debug builds.
 */
package com.tencent.dreamreader.modules.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import com.tencent.dreamreader.modules.network.NetworkConfig;
import com.tencent.news.utils.DebugUtils;
import com.tencent.renews.network.info.NetworkInfo2;
import com.tencent.renews.network.info.NetworkInjector;
import com.tencent.renews.network.info.NetworkManager;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 外网ip的处理类
 */
public class ClientIpHelper {
    /**
     * Null until the first valid header arrives, and until then no export_ip header is added. Each
     * later valid response overwrites it, so the last one wins.
     */
    private static String clientIp;

    public static Interceptor createClientIpInterceptor() {
        return new ClientIpInterceptor();
    }

    public static NetworkInjector createExportIpInjector() {
        return new ExportIpInjector();
    }

    public static NetworkInjector createDebugStatusInjector() {
        return new DebugStatusInjector();
    }

    public static class ClientIpInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());

            String clientIpStr = response.header("X-Client-Ip");
            // Values that are empty or not a literal IP address are ignored, leaving the
            // previously stored IP in place.
            if (!TextUtils.isEmpty(clientIpStr) && okhttp3.internal.Util.verifyAsIpAddress(clientIpStr)) {
                ClientIpHelper.clientIp = clientIpStr;
                NetworkManager.getInstance().refresh();
            }
            return response;
        }
    }

    public static class ExportIpInjector implements NetworkInjector {
        @Override
        public void inject(NetworkInfo2.Builder builder) {
            if (clientIp != null) {
                builder.addHeader("export_ip", clientIp);
            }
        }
    }

    public static class DebugStatusInjector implements NetworkInjector {
        @Override
        public void inject(NetworkInfo2.Builder builder) {
            // 调试开关打开时，将状态码置为202
            if (DebugUtils.isDebugBuild() && NetworkConfig.isSimulate3g()) {
                builder.setStatusCode(202);
            }
        }
    }
}
