/*
 * Both report methods build one JSON event and append it to the shared pending list under that
 * list's lock, trimming from the head. reportEvent calls flush only when the list reaches a batch;
 * reportEventNow always does. flush hands a task to the single sender thread, which takes a batch
 * from the head of the list at run time, POSTs it, and puts it back at the head if sending fails.
 * The singleton comes from getInstance, which builds it once with double-checked locking.
 */
package com.tencent.odk.client.service.tracking;

import android.content.Context;

import com.tencent.odk.StatConfig;
import com.tencent.odk.client.repository.AppConfigRepository;
import com.tencent.odk.client.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Collects custom events and sends them, in batches of StatConfig's batch size, to the collection
 * server. Events wait in memory (at most StatConfig's store count; the oldest are dropped) until a
 * batch is full or an event is reported to go out at once.
 */
public class EventTracker {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a half-built
     * tracker.
     */
    private static volatile EventTracker instance;

    /**
     * Oldest events are at the head. Callers' threads and the sender thread both touch it, so
     * every access locks on the list itself.
     */
    private final LinkedList<JSONObject> pending = new LinkedList<>();
    /**
     * One thread, so batches go out one at a time in the order flushes were scheduled.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static EventTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public void reportEvent(Context context, String eventId, String[] args, Properties ext) {
        boolean batchFull;
        synchronized (pending) {
            pending.add(buildEvent(context, eventId, args, ext));
            // Trimming happens only here, on an add: with a store count of 100, the 101st event
            // drops the oldest.
            while (pending.size() > StatConfig.getMaxStoreEventCount()) {
                pending.removeFirst();
            }
            // Decided inside the lock so the size matches this add; flush is then called after the
            // lock is released.
            batchFull = pending.size() >= StatConfig.getMaxBatchReportCount();
        }
        // With a batch size of 30, events 1 to 29 only wait, and the 30th schedules a send.
        if (batchFull) {
            flush();
        }
    }

    public void reportEventNow(Context context, String eventId, String[] args, Properties ext) {
        synchronized (pending) {
            pending.add(buildEvent(context, eventId, args, ext));
            while (pending.size() > StatConfig.getMaxStoreEventCount()) {
                pending.removeFirst();
            }
        }
        // Sends at most one batch from the head: with 50 pending and a batch size of 30, the
        // oldest 30 go and the new event stays queued.
        flush();
    }

    /**
     * A JSONException is logged and the event is still returned, holding only the fields put
     * before the failure.
     */
    private JSONObject buildEvent(Context context, String eventId, String[] args, Properties ext) {
        JSONObject event = new JSONObject();
        try {
            event.put("ei", eventId);
            event.put("ts", System.currentTimeMillis() / 1000);
            event.put("ky", AppConfigRepository.getAppKey());
            event.put("ch", AppConfigRepository.getInstallChannel());
            event.put("pn", context.getPackageName());
            if (args != null) {
                JSONArray array = new JSONArray();
                for (String arg : args) {
                    array.put(arg);
                }
                event.put("ar", array);
            }
            if (ext != null) {
                JSONObject kv = new JSONObject();
                // Every key and value is turned into text with String.valueOf.
                for (Map.Entry<Object, Object> entry : ext.entrySet()) {
                    kv.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
                event.put("kv", kv);
            }
        } catch (JSONException e) {
            LogUtils.error("buildEvent", e);
        }
        return event;
    }

    private void flush() {
        // With sending off, nothing is scheduled; events stay pending and only the store count
        // limits them.
        if (!StatConfig.isEnableSend()) {
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // The batch is taken when the task runs, so it may hold events added after this
                // flush. It is empty if an earlier task already took everything.
                List<JSONObject> batch = new ArrayList<>();
                synchronized (pending) {
                    while (!pending.isEmpty() && batch.size() < StatConfig.getMaxBatchReportCount()) {
                        batch.add(pending.removeFirst());
                    }
                }
                if (batch.isEmpty()) {
                    return;
                }
                // The batch goes back at the head in its first order, so the next flush retries it
                // first. No retry is scheduled here.
                if (!send(batch)) {
                    synchronized (pending) {
                        pending.addAll(0, batch);
                    }
                }
            }
        });
    }

    private boolean send(List<JSONObject> batch) {
        HttpURLConnection connection = null;
        try {
            JSONArray body = new JSONArray();
            for (JSONObject event : batch) {
                body.put(event);
            }
            connection = (HttpURLConnection) new URL(StatConfig.getMtraceUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Only 200 counts as success; any other code puts the batch back.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            LogUtils.warn("send events failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
