/*
 * Entry points for reporting events: each one adds the device guid as "omaid" to the properties
 * and then hands the event to EventTracker. trackEventNow calls reportEventNow, while the other
 * sends call reportEvent. Timed events start in TimedEventCache, and when they end they are sent
 * as custom events with their duration.
 */
package com.tencent.odk;

import android.content.Context;

import com.tencent.odk.client.repository.TimedEventCache;
import com.tencent.odk.client.service.tracking.EventTracker;
import com.tencent.odk.client.utils.LogUtils;
import com.tencent.oma.push.guid.GuidClient;

import java.util.Properties;

public class StatEventReporter {

    /**
     * No guid is added before an app key is set, when the guid is null or "0", or when ext is
     * null; any Throwable is logged so that the event is still reported.
     */
    private static void insertGuid(Context context, Properties ext) {
        if (!StatConfig.isInitialized()) return;
        try {
            String guid = GuidClient.getInstance().getGuid(context);
            if (guid != null && !guid.equals("0") && ext != null) {
                ext.put("omaid", guid);
            }
        }catch (Throwable e) {
            LogUtils.error("insertGuid", e);
        }
    }

	public static void trackCustomEvent(Context context, String eventId, Properties ext) {
		insertGuid(context, ext);
		EventTracker.getInstance(context).reportEvent(context, eventId, null, ext);
	}

    public static void trackEventNow(Context context, String eventId, Properties ext) {
        insertGuid(context, ext);
        EventTracker.getInstance(context).reportEventNow(context, eventId, null, ext);
    }

    /**
     * Takes the same path as trackCustomEvent.
     */
    public static void trackEventBackground(Context context, String eventId, Properties ext) {
        insertGuid(context, ext);
        EventTracker.getInstance(context).reportEvent(context, eventId, null, ext);
    }

    /**
     * Only the start time is recorded; context and ext are not used.
     */
    public static void trackBeginKVEvent(Context context, String eventId, Properties ext) {
        TimedEventCache.begin(eventId);
    }

    // Sends eventId with its duration in seconds as "du"; an event never begun is not sent.
    public static void trackEndKVEvent(Context context, String eventId, Properties ext) {
        long duration = TimedEventCache.end(eventId);
        if (duration < 0) {
            return;
        }
        // A new Properties object is created so that "du", and later "omaid", have somewhere to
        // go.
        if (ext == null) {
            ext = new Properties();
        }
        // Integer division truncates, so 2500 ms is sent as "2" and 999 ms as "0".
        ext.put("du", String.valueOf(duration / 1000));
        trackCustomEvent(context, eventId, ext);
    }
}
