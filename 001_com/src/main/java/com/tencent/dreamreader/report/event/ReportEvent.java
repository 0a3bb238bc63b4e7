/*
 * Collects params for one event through chained calls and sends them together, with the
 * application context, when report is called.
 */
package com.tencent.dreamreader.report.event;

import com.tencent.dreamreader.report.boss.Boss;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.push.utils.PropertiesSafeWrapper;

import java.util.Map;

/**
 * One named event with its params, sent through Boss by report().
 */
public class ReportEvent {
    private final String eventId;
    private final PropertiesSafeWrapper params = new PropertiesSafeWrapper();

    public ReportEvent(String eventId) {
        this.eventId = eventId;
    }

    /**
     * A null map adds nothing; keys that are already set are overwritten by the map's values.
     */
    public ReportEvent addParams(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public ReportEvent addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void report() {
        // Each call sends the event again, with the params gathered so far.
        Boss.trackCustomEvent(Application.getInstance(), eventId, params);
    }
}
