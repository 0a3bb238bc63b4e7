package com.tencent.odk.client.repository;

/**
 * The limit on how many timed events are kept at once in the stored state.
 */
public class TimedEventStore {

    private static volatile int maxParallelTimingEvents = 4096;

    public static void setMaxParallelTimingEvents(int max) {
        maxParallelTimingEvents = max;
    }
}
