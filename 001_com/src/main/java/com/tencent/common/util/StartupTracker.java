/*
 * Provides a lazily created singleton for cold-start checkpoint logging. record discards its
 * arguments, and the key appends the process id to a fixed prefix.
 */
package com.tencent.common.util;

/**
 * 冷启动过程中关键点埋点
 */
public class StartupTracker {
	
	//以进程id区分
	public static final String BOOT_STARTUP_KEY = "bootstartup" + android.os.Process.myPid();
	public static final String TAG = "StartupTracker";
	private static final class InstanceHolder {
	    private static final StartupTracker INSTANCE = new StartupTracker();
	}
	
	public static StartupTracker getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	private static long firstTimestamp = 0;
	private static long lastTimestamp = 0;

	public void record(String tag, String message) {
		// 空实现
	}
}
