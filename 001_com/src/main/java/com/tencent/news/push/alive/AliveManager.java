package com.tencent.news.push.alive;

import android.content.Context;
import android.os.PowerManager;

import com.tencent.news.utils.ContextUtils;

/**
 * Keeps the push process alive while the screen is off: OffScreenReceiver shows the 1-pixel
 * HollowActivity and asks for keepAlive. The hollow activity clears {@link #enabled} once the user
 * touches it.
 */
public class AliveManager {

    public static volatile boolean enabled = true;

    public static volatile boolean offActivityEnabled = true;

    private static final long KEEP_ALIVE_MILLIS = 10 * 1000L;

    private static final AliveManager instance = new AliveManager();

    public static AliveManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return ContextUtils.getAppContext();
    }

    public boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        return powerManager == null || powerManager.isInteractive();
    }

    /**
     * Holds the CPU awake for a short while, so the process's work goes on after the screen went off.
     */
    public void keepAlive() {
        try {
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "push:KeepAlive");
                wakeLock.acquire(KEEP_ALIVE_MILLIS);
                AliveLog.logMessage("KeepAlive", "wake lock held for " + KEEP_ALIVE_MILLIS + " ms", false);
            }
        } catch (Exception e) {
            AliveLog.logError(e);
        }
    }
}
