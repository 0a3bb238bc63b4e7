/*
 * Sends ad monitoring pings in the background and keeps failed ones for retry, both in an
 * in-memory queue and in a private SharedPreferences file, so they survive a restart. doPing hands
 * each event to the shared ping task pool. If that attempt fails, the event is queued, stored
 * under a fresh key, and the single-thread retry executor is created if needed. The retry task
 * runs after one second and then every five minutes: it resends each queued event, rewrites or
 * removes its stored entry, and puts failures back. getInstance reloads stored failures the first
 * time it runs.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.utility.AdTaskPool;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 监测服务
 * 
 */
public class PingService {

    /**
     * Supplies the low byte (0 to 255) appended to each stored failure key, so two failures saved
     * in the same millisecond usually get different keys.
     */
    private static final Random random = new Random();
    private static final String PREFERENCE_KEY = "ads.ping.persistence.fail";

    private static PingService instance;

    private SharedPreferences prefs;

    /**
     * A concurrent queue, because doPing tasks add to it from the ping pool while the retry task
     * drains it on the executor thread.
     */
    private Queue<ReportEvent> pendingEvents = new ConcurrentLinkedQueue<ReportEvent>();
    private ScheduledThreadPoolExecutor executor;

    private PingService() {

    }

    /**
     * 获取PingService实例
     * 
     * @return PingService实例
     */
    public static synchronized PingService getInstance() {
        if (instance == null) {
            instance = new PingService();
            // Runs once, when the singleton is created: stored failures become pending again, and
            // a retry cycle starts only if there is at least one.
            List<ReportEvent> failEvents = instance.loadFailEvents();
            if (failEvents != null && !failEvents.isEmpty()) {
                instance.pendingEvents.addAll(failEvents);
                instance.ensureExecutor();
            }
        }
        return instance;
    }

    private void scheduleRetry() {
        Runnable retryTask = new Runnable() {
            @Override
            public void run() {
                if (!SystemUtil.isNetworkAvailable()) {
                    return;
                }
                // Takes a snapshot of the size, so events put back at the end of this pass are not
                // retried again in the same pass.
                int count = pendingEvents.size();
                if (count == 0) {
                    shutdownExecutor();
                }
                ArrayList<ReportEvent> retryEvents = new ArrayList<ReportEvent>();
                while (count-- > 0) {
                    ReportEvent pendingEvent = pendingEvents.poll();
                    if (pendingEvent == null) {
                        continue;
                    }
                    // The count rises before sending, so the first retry of a new event with count
                    // 0 is sent with count 1.
                    pendingEvent.addRepeatCount();
                    // 拼:rt=
                    String realUrl = pendingEvent.getUrl();
                    boolean doPingResult = false;
                    if (!TextUtils.isEmpty(pendingEvent.getJson())) {
                        doPingResult = InternetService.doPostPing(realUrl, pendingEvent.getJson());
                    } else {
                        // Only GET pings of events flagged by isLivep report the attempt, e.g. a
                        // count of 2 appends "&rt=2"; events with JSON are posted unchanged.
                        if (pendingEvent.isLivep() && pendingEvent.getRepeatCount() > 0) {
                            realUrl += "&rt=" + pendingEvent.getRepeatCount();
                        }
                        doPingResult = InternetService.doGetPing(realUrl);
                    }
                    if (!doPingResult) {
                        // Counts 1 to 5 are kept, and their stored copy is rewritten with the new
                        // count; the pass that raises the count to 6 and still fails drops the
                        // event.
                        if (pendingEvent.getRepeatCount() <= 5) {
                            retryEvents.add(pendingEvent);
                            updateFailEvent(pendingEvent);
                        } else {
                            // 5次不成功后丢弃, 并从文件删除
                            removeFailEvent(pendingEvent.getFailKey());
                        }
                    } else {
                        removeFailEvent(pendingEvent.getFailKey());
                    }
                }
                // Failures are offered back after the loop, not inside it; together with the size
                // snapshot, this keeps each pass to one attempt per event.
                if (!Utils.isEmpty(retryEvents)) {
                    for (ReportEvent event : retryEvents) {
                        pendingEvents.offer(event);
                    }
                }
            }
        };
        // 1秒后第一次执行,之后每5分钟执行一次.
        executor.scheduleAtFixedRate(retryTask, 1, 300, TimeUnit.SECONDS);
    }

    /**
     * 进行监测
     * 
     * @param event 待监测事件
     */
    public void doPing(final ReportEvent event) {

        Runnable task = new Runnable() {

            @Override
            public void run() {
                // Runs on the ping pool thread; only a failed first attempt enters the retry path,
                // and a null event is ignored.
                if (event != null && !InternetService.doPing(event)) {
                    pendingEvents.offer(event);
                    saveFailEvent(event);
                    ensureExecutor();
                }
            }
        };
        AdTaskPool.getInstance().addPingTask(task);
    }

    /**
     * Synchronized so that concurrent failures create at most one executor; a shut-down executor
     * is replaced by a new one with its own retry schedule.
     */
    private synchronized void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = new ScheduledThreadPoolExecutor(1);
            scheduleRetry();
        }
    }

    private synchronized void shutdownExecutor() {
        // Shuts down only while the queue is empty, so an event queued just before this check
        // keeps the executor alive.
        if (executor != null && !executor.isShutdown() && pendingEvents.isEmpty()) {
            executor.shutdown();
        }
    }

    private void saveFailEvent(ReportEvent event) {
        if (prefs == null) {
            prefs = Utils.CONTEXT.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        }
        if (event == null) {
            return;
        }
        // The key is the current millisecond time followed by the random byte, e.g. time 1000 and
        // byte 37 give "100037". It is set on the event so later updates and removals find the
        // same entry.
        String failKey = System.currentTimeMillis() + String.valueOf(random.nextInt() & 0xff);
        event.setFailKey(failKey);
        Utils.commitSp(prefs.edit().putString(failKey, event.persistence()));
    }

    /**
     * Keeps the stored repeat count current, so a reload after a restart resumes counting instead
     * of starting over.
     */
    private void updateFailEvent(ReportEvent event) {
        if (prefs == null) {
            prefs = Utils.CONTEXT.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        }
        if (event == null || TextUtils.isEmpty(event.getFailKey())) {
            return;
        }
        Utils.commitSp(prefs.edit().putString(event.getFailKey(), event.persistence()));
    }

    private void removeFailEvent(String key) {
        if (prefs == null) {
            prefs = Utils.CONTEXT.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Utils.commitSp(prefs.edit().remove(key));
    }

    private List<ReportEvent> loadFailEvents() {
        if (prefs == null) {
            prefs = Utils.CONTEXT.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        }
        // An empty preferences file yields null rather than an empty list; getInstance treats both
        // the same.
        Map<String, ?> failMap = prefs.getAll();
        if (failMap.isEmpty()) {
            return null;
        }
        List<ReportEvent> failEvents = new ArrayList<ReportEvent>();
        for (Map.Entry<String, ?> entry : failMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            // Entries that recovery cannot parse are skipped. The preference key becomes the
            // event's fail key, so the event can later be rewritten or removed.
            ReportEvent event = ReportEvent.recovery(String.valueOf(entry.getValue()));
            if (event != null) {
                event.setFailKey(entry.getKey());
                failEvents.add(event);
            }
        }
        return failEvents;
    }
}
