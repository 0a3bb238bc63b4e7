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
     * Holder idiom: the instance is created on first use, and class initialization makes that
     * thread-safe.
     */
    private static class InstanceHolder {

        private static RecyclerConfig instance = new RecyclerConfig();

    }

    // 日志落地
    public interface LogSink {
        void debug(String tag, String msg);

        void error(String tag, String msg);
    }

    public interface ConfigSource {
        boolean isEnabled();

        int getMaxCount();

        int getIntervalHours();
    }

    /**
     * Created lazily on first call without locking. The default sink writes errors to logcat and
     * drops debug messages.
     */
    public LogSink getLogSink() {
        if (logSink == null) {
            logSink = new LogcatSink();
        }
        return logSink;
    }

    /**
     * Defaults when nothing is configured: disabled, a max count of 2, and an interval of 24
     * hours.
     */
    public ConfigSource getConfigSource() {
        if (configSource == null) {
            configSource = new DefaultConfigSource();
        }
        return configSource;
    }

    private RecyclerConfig.LogSink logSink;
    private RecyclerConfig.ConfigSource configSource;

    private static class LogcatSink implements RecyclerConfig.LogSink {
        @Override
        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }

        /**
         * The body is empty, so debug messages never reach logcat by default.
         */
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
    }


}
