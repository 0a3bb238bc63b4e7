package com.tencent.ads.utility;

/**
 * Stand-in for the ad SDK's log delegate contract (AdLDelegate), as SLog calls it. Levels are
 * 0 verbose, 1 debug, 2 info, 3 warn and 4 error.
 */
public interface AdLDelegate {

    boolean writeInRelease(int level);

    void write(int level, String tag, String message);

    void write(int level, String tag, String message, Throwable throwable);
}
