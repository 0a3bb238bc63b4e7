/*
 * Process-wide singleton that periodically samples the device's total received bytes while any
 * listener is registered and reports the rate in bytes per second. Adding the first listener
 * schedules the sampler on TaskScheduler and removing the last one cancels it, both under the
 * instance lock. Each rate is posted through Application.post and delivered to every listener in
 * that posted task, so callbacks never run on the sampling thread.
 */
package com.tencent.dreamreader.modules.network.traffic;

import android.net.TrafficStats;

import com.tencent.dreamreader.modules.scheduler.TaskScheduler;
import com.tencent.dreamreader.system.Application;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class TrafficSpeedMonitor
{
    private static TrafficSpeedMonitor    instance;
    private        CopyOnWriteArraySet<SpeedListener> listeners = new CopyOnWriteArraySet<SpeedListener>();
    /**
     * Id of the scheduled sampler, null while not sampling; startSampling checks it so the sampler
     * is never scheduled twice.
     */
    private        String                            timerId;

    private TrafficSpeedMonitor()
    {

    }

    private Runnable sampler = new Runnable()
    {
        private long lastTime    = 0;
        private long lastRxBytes = 0;

        @Override public void run()
        {
            long time = System.currentTimeMillis();
            long diff = time - lastTime;
            try
            {
                long rxBytes = TrafficStats.getTotalRxBytes();
                // A rate is reported only if the previous sample is under 2 s old and time moved
                // forward; the first run (lastTime 0) and long gaps just reset the baseline.
                // Example: 60000 new bytes over 500 ms gives 60000 * 1000 / 500 = 120000 B/s.
                if(diff < 2000 && diff > 0)
                {
                    long speed = (rxBytes - lastRxBytes) * 1000 / diff;
                    notifySpeed(speed);
                }
                lastTime = time;
                lastRxBytes = rxBytes;
            }
            catch(Exception e)
            {

            }

        }
    };

    public static synchronized TrafficSpeedMonitor getInstance()
    {
        if(instance == null)
        {
            instance = new TrafficSpeedMonitor();
        }
        return instance;
    }

    public synchronized void addListener(SpeedListener listener)
    {
        // Sampling starts when the set is still empty, just before the first listener is added;
        // removeListener stops it once the set empties again.
        if(listeners.isEmpty())
        {
            startSampling();
        }
        listeners.add(listener);
    }

    private void startSampling()
    {
        if(timerId == null)
            timerId = TaskScheduler.getInstance().schedule(sampler, 0, 500);
    }

    private void stopSampling()
    {
        TaskScheduler.getInstance().cancel(timerId);
        timerId = null;
    }

    public synchronized void removeListener(SpeedListener listener)
    {
        listeners.remove(listener);
        if(listeners.isEmpty())
        {
            stopSampling();
        }
    }

    private void notifySpeed(final long speed)
    {
        Application.getInstance().post(new Runnable()
        {
            @Override public void run()
            {
                Iterator<SpeedListener> itr = null;
                // A copy-on-write iterator is a snapshot, so listeners added or removed while
                // delivering do not change this pass.
                synchronized(TrafficSpeedMonitor.this)
                {
                    itr = listeners.iterator();
                }
                while(itr.hasNext())
                {
                    itr.next().onSpeedChanged(speed);
                }
            }
        });
    }

    /**
     * Rounds down in three bands: whole megabytes from 1 MB/s, whole kilobytes from 1 KB/s, else
     * one decimal of a kilobyte. Example: 1536 gives 1K/s; 512 gives 512 * 10 / 1024 = 5, shown as
     * 0.5K/s; 102 B/s or less keeps 0.0K/s.
     */
    public static String formatSpeed(long speed)
    {
        String result = "0.0K/s";
        if(speed >= 1024)
        {
            int bytesInKB = (int) (speed / 1024);
            if(bytesInKB >= 1024)
            {
                int m = bytesInKB / 1024;
                result = m + "M/s";
            }
            else
            {
                result = bytesInKB + "K/s";
            }
        }
        else
        {
            int f = (int) (speed * 10 / 1024);
            if(f != 0)
            {
                result = "0." + f + "K/s";
            }

        }
        return result;
    }
}
