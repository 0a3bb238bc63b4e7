package com.tencent.base.perf.trace;

import com.tencent.news.utils.Log2;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs timing marks: each mark is written with the milliseconds passed since the previous mark of
 * the same category.
 */
public class PerfTracer {
    public static final String DEFAULT_CATEGORY = "perf";

    private static final PerfTracer instance = new PerfTracer();

    private final Map<String, Long> lastMarks = new HashMap<>();

    public static PerfTracer getInstance() {
        return instance;
    }

    public synchronized void trace(String category, String message) {
        long now = System.currentTimeMillis();
        Long last = lastMarks.put(category, now);
        long elapsed = last == null ? 0 : now - last;
        Log2.i(category, message + " +" + elapsed + "ms");
    }
}
