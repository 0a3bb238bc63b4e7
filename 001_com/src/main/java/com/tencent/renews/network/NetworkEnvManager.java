/*
 * Holds one process-wide NetworkEnv that supplies logging, retry, process-name, upload boundary,
 * header, base URL and toast hooks. setEnv stores a caller's environment. Until then, getEnv falls
 * back to a built-in default that logs nothing, never retries, and returns placeholder names and
 * an example base URL.
 */
package com.tencent.renews.network;

import android.widget.Toast;

public class NetworkEnvManager {

    public interface BaseUrlProvider {
        String getBaseUrl();
    }

    public interface NetworkEnv {
        void log(String tag, String msg);
        void logFormat(String tag, String msg, Object... args);
        boolean isDebug();
        boolean shouldRetry(okhttp3.Address request);
        String getPushProcessName();
        String getMainProcessName();
        String getUploadBoundary();
        String getExtraHeader();
        BaseUrlProvider getUrlProvider();
        void showToast(String msg);
        boolean isDebugEnabled();
    }

    private static final BaseUrlProvider baseUrlProvider = new BaseUrlProvider() {
        @Override
        public String getBaseUrl() {
            return "http://api.example/";
        }
    };

    private static final NetworkEnv defaultEnv = new NetworkEnv() {
        @Override
        public void log(String tag, String msg) {
        }

        @Override
        public void logFormat(String tag, String msg, Object... args) {
        }

        @Override
        public boolean isDebug() {
            return false;
        }

        @Override
        public boolean shouldRetry(okhttp3.Address request) {
            return false;
        }

        @Override
        public String getPushProcessName() {
            return "pushProcess";
        }

        @Override
        public String getMainProcessName() {
            return "mainProcess";
        }

        @Override
        public String getUploadBoundary() {
            return "----xsampleandroiduploadx------";
        }


        @Override
        public String getExtraHeader() {
            return "";
        }

        @Override
        public BaseUrlProvider getUrlProvider() {
            return baseUrlProvider;
        }

        @Override
        public void showToast(String msg) {
            // Uses NetSystem.getContext, so it needs NetSystem.getInstance to have run first.
            Toast.makeText(NetSystem.getContext(), msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean isDebugEnabled() {
            return false;
        }

    };

    private static NetworkEnv env;

    /**
     * Passing null resets the environment: the next getEnv call sees null and installs the
     * default.
     */
    public static void setEnv(NetworkEnv networkEnv) {
        env = networkEnv;
    }

    public static NetworkEnv getEnv() {
        // Lazy default: the first getEnv with no environment set stores defaultEnv, so getEnv and
        // getDefaultEnv return the same object until setEnv replaces it.
        if (env == null) {
            env = defaultEnv;
        }
        return env;
    }

    public static NetworkEnv getDefaultEnv() {
        return defaultEnv;
    }

    /**
     * Goes through getEnv, so with no environment set this returns the default provider and its
     * example base URL.
     */
    public static BaseUrlProvider getBaseUrlProvider() {
        return getEnv().getUrlProvider();
    }
}
