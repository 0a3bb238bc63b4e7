/*
 * Immutable queue settings made through Builder. Each setter stores one value and returns the
 * builder for chaining, and build copies all six values into final fields. Several setters are
 * aliases that write the same field, so in an alias pair the later call wins.
 */
package com.tencent.dreamreader.modules.job.config;

/**
 * Settings of a job queue: thread counts, priority, idle time in seconds and name. ImageConfiguration
 * builds them for JobQueue, ImageExecutor for JobManager, each with its own setter names.
 */
public class JobConfig {
    public final int coreSize;
    public final int maxSize;
    public final int priority;
    public final int timeout;
    public final String name;
    public final int loadFactor;

    /**
     * Copies the values, so later changes to the builder do not alter a config already built.
     */
    private JobConfig(Builder builder) {
        coreSize = builder.coreSize;
        maxSize = builder.maxSize;
        priority = builder.priority;
        timeout = builder.timeout;
        name = builder.name;
        loadFactor = builder.loadFactor;
    }

    public static class Builder {
        /**
         * Fields never set stay at 0 or null, and build checks no ranges; for example, coreSize
         * above maxSize is kept as given.
         */
        private int coreSize;
        private int maxSize;
        private int priority;
        private int timeout;
        private String name;
        private int loadFactor;

        public Builder setCoreSize(int coreSize) {
            this.coreSize = coreSize;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Writes the same field as setCoreSize: setCoreSize(4).setMinConsumerCount(2) leaves
         * coreSize at 2.
         */
        public Builder setMinConsumerCount(int count) {
            return setCoreSize(count);
        }

        public Builder setMaxConsumerCount(int count) {
            return setMaxSize(count);
        }

        public Builder setLoadFactor(int loadFactor) {
            this.loadFactor = loadFactor;
            return this;
        }

        public Builder setKeepAlive(int seconds) {
            return setTimeout(seconds);
        }

        /**
         * As setKeepAlive does for timeout, this writes the same field as its plain setter, here
         * name.
         */
        public Builder setId(String id) {
            return setName(id);
        }

        public JobConfig build() {
            return new JobConfig(this);
        }
    }
}
