package com.tencent.odk.client.repository;

import java.util.HashMap;
import java.util.Map;

/**
 * The limit on how many timed events are kept at once in memory.
 */
public class TimedEventCache {

    private static volatile int maxParallelTimingEvents = 4096;

    private static final Map<String, Long> startTimes = new HashMap<>();

    public static void setMaxParallelTimingEvents(int max) {
        maxParallelTimingEvents = max;
    }

    // Starts timing eventId unless the limit of events timed at once is reached.
    public static synchronized void begin(String eventId) {
        if (startTimes.containsKey(eventId) || startTimes.size() < maxParallelTimingEvents) {
            startTimes.put(eventId, System.currentTimeMillis());
        }
    }

    // The milliseconds since eventId's begin, or -1 when it was not being timed.
    public static synchronized long end(String eventId) {
        Long start = startTimes.remove(eventId);
        return start == null ? -1 : System.currentTimeMillis() - start;
    }
}
