/*
 * Holds the process-wide log sink and config source for the pull-refresh list in one lazily
 * created singleton. Each getter builds its default on first use, a logcat-backed sink and a
 * fixed-value config, so callers always receive a non-null object.
 */
package com.tencent.news.pullrefreshrecyclerview;

import android.util.Log;

/**
 * 开关、日志、配置;
 *
 */
public class RecyclerConfig {

    public static RecyclerConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM runs class
     * initialisation once, so only one instance is ever created.
     */
    private static class InstanceHolder {

        private static RecyclerConfig instance = new RecyclerConfig();

    }

    // 日志落地
    public interface LogSink {
        void debug(String tag, String msg);

        void logError(String tag, String msg);

        void log(String tag, String msg);

        void info(String tag, String msg);

        void warn(String tag, String msg);
    }

    /**
     * Supplies the on/off switch, the count and interval limits, the debug flag, the slide
     * distance and the preload offset; DefaultConfigSource gives the built-in values.
     */
    public interface ConfigSource {
        boolean isEnabled();

        int getMaxCount();

        int getIntervalHours();

        boolean isDebug();

        int getSlideDistance();

        int getPreloadOffset();
    }

    /**
     * Created on the first call when nothing has been assigned; later calls return the same sink.
     */
    public LogSink getLogSink() {
        if (logSink == null) {
            logSink = new LogcatSink();
        }
        return logSink;
    }

    /**
     * Defaults when nothing is configured: disabled, a max count of 2, an interval of 24 hours, not
     * debug, a slide distance of 40 and a preload offset of 3.
     */
    public ConfigSource getConfigSource() {
        if (configSource == null) {
            configSource = new DefaultConfigSource();
        }
        return configSource;
    }

    /**
     * Both fields stay null until the matching getter first runs and fills in a default.
     */
    private RecyclerConfig.LogSink logSink;
    private RecyclerConfig.ConfigSource configSource;

    /**
     * Maps logError to Log.e, warn to Log.w, and both log and info to Log.i.
     */
    private static class LogcatSink implements RecyclerConfig.LogSink {
        @Override
        public void logError(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void log(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void debug(String tag, String msg) {
        }
    }

    private static class DefaultConfigSource implements RecyclerConfig.ConfigSource {
        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public int getMaxCount() {
            return 2;
        }

        @Override
        public int getIntervalHours() {
            return 24;
        }

        @Override
        public boolean isDebug() {
            return false;
        }

        /**
         * Pixels the item animator slides an item by while it fades.
         */
        @Override
        public int getSlideDistance() {
            return 40;
        }

        /**
         * Rows before the end at which loading more starts.
         */
        @Override
        public int getPreloadOffset() {
            return 3;
        }
    }


}
