package com.tencent.sigma.patch;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): its event reporter. The stand-in sends no report; it writes the event to the log.
 */
class ReportHelper {

    static void report(Context context, String eventId, Map<String, String> data) {
        Logger.info("ReportHelper", eventId + " " + data);
    }
}
