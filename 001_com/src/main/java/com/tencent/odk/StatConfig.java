/*
 * Process-wide static settings for statistics collection, read through getters and changed through
 * setters that check each value first. A setter given a value outside its range logs an error or a
 * warning and returns, so the earlier value, at first the field default, stays in force. Some
 * setters also pass the value on: setAppKey stores the key in AppConfigRepository and then marks
 * the SDK initialized, setDebugEnabled updates GuidConfig, and setMaxParallelTimmingEvents updates
 * both timed-event stores. StatEventReporter checks the initialized flag before it adds a device
 * guid.
 */
package com.tencent.odk;

import android.text.TextUtils;

import com.tencent.odk.client.repository.AppConfigRepository;
import com.tencent.odk.client.repository.TimedEventCache;
import com.tencent.odk.client.repository.TimedEventStore;
import com.tencent.odk.client.utils.LogUtils;
import com.tencent.oma.push.guid.GuidConfig;

/**
 * mta统计的相关配置
 */
public class StatConfig {

	// 统计数据的收集服务器地址。
	private static String mtraceUrl = "http://mtrace.stats.example/mkvcollect";
	
	//数据收集服务器地址
	private static volatile String btraceUrl = "http://btrace.stats.example/kvcollect";
    // Session 超时（毫秒）
	private static int sessionTimeout = 30 * 1000;
	// 发送统计数据
	private static boolean enableSend = true;
	// 从缓存中重发统计数据
    private static boolean enableCache = true;

    // 存储在本地的事件总数
    private static int maxStoreEventCount = 100000;
    
    // 批量发送的事件个数
    private static int maxBatchReportCount = 30;
    
    //SDK状态保存多久
    private static int maxCacheAgeSeconds = 180; //3 * 60
    
    //打开调试日志
    private static boolean debugEnabled = false;
    
    //最大发送度数
    private static int maxSendRetryCount = 10;
    
    //打开/关闭 mta1统计
    private static boolean mtaEnabled = true;
    
    private static int reportCounter = 0;
    
    // 每个Session最大的事件数
    private static int maxSessionEvents = 20;
    
    // 同时进行计时的事件的最大数量
	private static int maxParallelTimmingEvents = 4096;
    
	// 是否启用崩溃上报
    private static boolean crashReportEnabled = false;


    /**
     * Volatile, so a write from setAppKey on one thread is seen by readers on other threads; this
     * class only sets it to true, in setAppKey, and never back to false.
     */
    private static volatile boolean initialized = false;

    /**
     * 默认收集服务器地址
     */
    public static String getMtraceUrl() {
    	return mtraceUrl;
    }

    /**
     * 数据收集服务器地址
     */
    public static String getBtraceUrl(){
    	return btraceUrl;
    }

    //应用程序的appkey。
    public static void setAppKey(String appkey) {
        // Null or empty keys are rejected, and the limit counts characters: a 256-character key is
        // stored, a 257-character key is logged and ignored.
        if (TextUtils.isEmpty(appkey) || appkey.length() > 256) {
            LogUtils.error("appkey in StatConfig.setAppKey() is null or exceed 256 bytes");
            return;
        }
        AppConfigRepository.setAppKey(appkey);
        // Set only after the key is stored, so code that checks isInitialized never runs ahead of
        // the app key.
        initialized = true;
    }
    //Session 毫秒级时间
    public static int getSessionTimeout() {
        return sessionTimeout;
    }


    //是否当次启用应用的发送统计事件功能，用户也可设置此参数。
    public static boolean isEnableSend(){
    	return enableSend;
    }

    public static void setEnableSend(boolean enableSend) {
        StatConfig.enableSend = enableSend;
    }

	/**
	*是否从本地缓存中重新发送。
	*/
	public static  void setEnableCache(boolean enableCache) {
		StatConfig.enableCache = enableCache;
	}


    //本地最多可存储的事件条数。
    public static int getMaxStoreEventCount() {
        return maxStoreEventCount;
    }

    public static void setMaxStoreEventCount(int maxStoreEventCount) {
        // For example, 4999 is rejected and the limit keeps its previous value, which at first is
        // 100000.
        if (maxStoreEventCount < 5000 || maxStoreEventCount > 100000) {
            LogUtils.error("setMaxStoreEventCount can not exceed the range of [5000, 100000].");
            return;
        }
        StatConfig.maxStoreEventCount = maxStoreEventCount;
    }

    public static int getMaxBatchReportCount() {
        return maxBatchReportCount;
    }

	public static void setMaxBatchReportCount(int maxBatchReportCount) {
		// Unlike the other range checks, a bad value here is logged only as a warning.
		if (maxBatchReportCount < 2 || maxBatchReportCount > 100) {
			LogUtils.warn("setMaxBatchReportCount can not exceed the range of [2,100].");
			return;
		}
		StatConfig.maxBatchReportCount = maxBatchReportCount;
	}
	
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}
	
	
	public static void setDebugEnabled(boolean debugEnabled) {
		StatConfig.debugEnabled = debugEnabled;
    	// Passed on so that the guid component follows the same debug setting.
    	GuidConfig.setDebugEnable(debugEnabled);
	}
	
	public static  void setMaxSendRetryCount(int maxRetryCount) {
		// Accepts 1 to 1000 inclusive, so 0 is rejected.
		if (maxRetryCount < 1 || maxRetryCount > 1000) {
			LogUtils.error("setMaxSendRetryCount can not exceed the range of [1,1000].");
			return;
		}
		StatConfig.maxSendRetryCount = maxRetryCount;
	}
	
	public static  void setMaxParallelTimmingEvents(int maxParallelTimmingEvents) {
		if (maxParallelTimmingEvents < 1 || maxParallelTimmingEvents > 4096) {
			LogUtils.error("setMaxParallelTimmingEvents can not exceed the range of [1, 4096].");
			return;
		}
		StatConfig.maxParallelTimmingEvents = maxParallelTimmingEvents;
		// Both timed-event stores get the same limit as this field, keeping the three in step; a
		// rejected value returns before any of them changes.
		TimedEventStore.setMaxParallelTimingEvents(maxParallelTimmingEvents);
		TimedEventCache.setMaxParallelTimingEvents(maxParallelTimmingEvents);
	}
	
	//设定App安装渠道。
	public static void setInstallChannel(String channel) {
		// A null or empty channel returns without a log message, while an over-long one is logged.
		if (TextUtils.isEmpty(channel)) {
			return;
		}
		if (channel.length() > 128) {
			LogUtils.error("the length of installChannel can not exceed the range of 128 bytes.");
			return;
		}
		AppConfigRepository.setInstallChannel(channel);
	}


	/**
	 * 是否启用MTA统计,默认为true。
	 */
	public static void setMtaEnabled(boolean enable) {
		mtaEnabled = enable;
		// Only turning it off is logged; turning it back on just sets the flag.
		if (!enable){
			LogUtils.warn("!!!!!!MTA StatService has been disabled!!!!!!");
		}
	}

    public static int getMaxParallelTimmingEvents() {
        return maxParallelTimmingEvents;
    }

    /**
     * Package-private; StatEventReporter reads it before adding the device guid.
     */
    static boolean isInitialized() {
        return initialized;
    }
}
