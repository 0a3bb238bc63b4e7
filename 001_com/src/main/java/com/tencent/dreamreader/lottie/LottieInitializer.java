/*
 * Configures the Lottie extension library for this app. init hands one shared anonymous config and
 * one NetworkFetcherFactory to e.ʻ, then registers the same config with j.ʻ, so both receive the
 * same context, debug flag, platform name, connectivity check and logger. The config answers from
 * AppUtil, PlatformInfo and NetworkUtils2, returns fixed numbers for ʿ, ˆ and ˈ, and routes the
 * library's log calls into AppContext's logger.
 */
package com.tencent.dreamreader.lottie;

import android.content.Context;

import com.airbnb.lottie.ext.j;
import com.tencent.base.AppContext;
import com.tencent.news.utils.AppUtil;
import com.tencent.news.utils.platform.PlatformInfo;
import com.tencent.renews.network.util.NetworkUtils2;

import java.util.Properties;

public class LottieInitializer {

    private static final NetworkFetcherFactory factory = new NetworkFetcherFactory();
    private static final com.airbnb.lottie.ext.e.a_2 config = new com.airbnb.lottie.ext.e.a_2() {
        @Override
        public Context ʻ() {
            return AppUtil.getContext();
        }

        @Override
        public boolean ʼ() {
            return AppUtil.isDebug();
        }

        // Levels 1, 2 and 3 map to verbose, debug and info, each gated by getLogLevel; since that
        // returns 4, all three pass (for level 2, 4 >= 3, so it logs at debug). The exception
        // argument is dropped for these three levels.
        @Override
        public void ʻ(int logLevel, String key, String message, Throwable exception) {
            switch (logLevel) {
                case 1: {
                    if (getLogLevel() >= 4) {
                        AppContext.getLogger().verbose(key, message);
                    }
                    return;
                }
                case 2: {
                    if (getLogLevel() >= 3) {
                        AppContext.getLogger().debug(key, message);
                    }
                    return;
                }
                case 3: {
                    if (getLogLevel() >= 2) {
                        AppContext.getLogger().info(key, message);
                    }
                    return;
                }
            }
            // Any other level, such as 0 or 4, logs at warn, or at error with the throwable when
            // one is given.
            if (null == exception) {
                AppContext.getLogger().warn(key, message);
            } else {
                AppContext.getLogger().error(key, message, exception);
            }
        }

        @Override
        public String ʽ() {
            return PlatformInfo.getPlatformName();
        }

        @Override
        public void onReportBossEvent(String s, Properties properties) {
        }

        @Override
        public boolean ʾ() {
            return NetworkUtils2.isConnected();
        }

        @Override
        public int ʿ() {
            return 5;
        }

        @Override
        public int ˆ() {
            // 50 * 1024 * 1024 is 52,428,800 bytes.
            return 50 * 1024 * 1024;
        }

        @Override
        public int ˈ() {
            return 0;
        }

        @Override
        public boolean ˉ() {
            return true;
        }

        public int getLogLevel() {
            return 4;
        }
    };

    public static void init() {
        com.airbnb.lottie.ext.e.ʻ(AppUtil.getContext(), config, factory);
        j.ʻ(config);
    }
}
