/*
 * Logging contract with debug, info, warn and error levels, each taking a tag; only debug and info
 * also accept a Throwable.
 */
package com.tencent.odk;

/**
 * Logger used by the statistics SDK.
 */
public interface StatLogger {
	
	public void debug(String tag, String msg);
	
	public void debug(String tag, String msg, Throwable tr);

	public void info(String tag, String msg);

	public void info(String tag, String msg, Throwable tr);
	
	public void warn(String tag, String msg);

	public void error(String tag, String msg);

}
