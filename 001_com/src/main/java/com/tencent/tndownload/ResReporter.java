/*
 * Builds a report from a config's id, version, size and thread count. It then adds either the
 * error code or the download time and passes it to the DownloadEnv callback under a failure or
 * success event name. Without a callback nothing is reported.
 */
package com.tencent.tndownload;

import java.util.Properties;

/**
 * Reports each download's outcome through the app's report callback.
 */
public class ResReporter {

    private static Properties properties(ResConfig config) {
        Properties properties = new Properties();
        // String.valueOf turns a null id into the text "null" instead of failing, because
        // Properties rejects null values.
        properties.setProperty("resId", String.valueOf(config.id));
        properties.setProperty("version", String.valueOf(config.version));
        properties.setProperty("size", String.valueOf(config.size));
        properties.setProperty("threadCount", String.valueOf(config.threadCount));
        return properties;
    }

    public static void reportError(ResConfig config, int errorCode) {
        Properties properties = properties(config);
        properties.setProperty("errorCode", String.valueOf(errorCode));
        report("res_download_fail", properties);
    }

    public static void reportSuccess(ResConfig config) {
        Properties properties = properties(config);
        // costTime is the difference of the two recorded times: begin 1000 and end 4500 give 3500.
        // Both times must be set before success is reported.
        properties.setProperty("costTime", String.valueOf(config.endDownloadTime - config.beginDownloadTime));
        report("res_download_success", properties);
    }

    private static void report(String event, Properties properties) {
        DownloadEnvCallback callback = DownloadEnv.getCallback();
        if (callback != null) {
            callback.onReport(DownloadEnv.getContext(), event, properties);
        }
    }
}
