// Stands in for the set-up entry of the Lottie add-on that the app was built with
// (com.airbnb.lottie.ext; no registry serves it): it keeps the configuration the app hands over and
// the factory of the network fetchers that load animations from a URL (see LottieViews.kt).
package com.airbnb.lottie.ext;

import android.content.Context;

import java.util.Properties;

public class e {
    static a_2 config;
    static b fetcherFactory;

    public static void ʻ(Context context, a_2 config, b factory) {
        e.config = config;
        e.fetcherFactory = factory;
    }

    /**
     * Fetches url with a fresh fetcher from the registered factory. Without a factory, or while the
     * fetcher reports no network, the callback gets the failure.
     */
    static void fetch(String url, com.airbnb.lottie.ext.network.b.b_2 callback) {
        com.airbnb.lottie.ext.network.b.a_2 fetcher = fetcherFactory == null ? null : fetcherFactory.ʻ();
        if (fetcher == null) {
            callback.ʻ(new IllegalStateException("no Lottie network fetcher registered"));
        } else if (!fetcher.ʽ()) {
            callback.ʻ(new java.io.IOException("no network for " + url));
        } else {
            fetcher.ʻ(new com.airbnb.lottie.ext.network.a_2(url, false), callback);
        }
    }

    /** Logs through the app's configuration, when one was handed over. */
    static void log(int level, String tag, String message, Throwable throwable) {
        if (config != null) {
            config.ʻ(level, tag, message, throwable);
        }
    }

    /**
     * The app's configuration: its context, whether it is a debug build, a logger, the platform name,
     * an event reporter, whether the network is up, and the add-on's cache settings.
     */
    public interface a_2 {
        Context ʻ();

        boolean ʼ();

        void ʻ(int level, String tag, String message, Throwable throwable);

        String ʽ();

        void onReportBossEvent(String event, Properties properties);

        boolean ʾ();

        int ʿ();

        int ˆ();

        int ˈ();

        boolean ˉ();
    }

    /** Makes the network fetchers. */
    public interface b {
        com.airbnb.lottie.ext.network.b.a_2 ʻ();
    }
}
