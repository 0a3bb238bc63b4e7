/*
 * Routes log calls at five levels either to a pluggable delegate or to android.util.Log. With a
 * delegate set, a message is written when debug is on or when the delegate's writeInRelease
 * accepts the level; without one, a message is written only when debug is on. Levels are passed as
 * 0 for v through 4 for e, and every tag gets the prefix "TAD_V_".
 */
package com.tencent.ads.utility;

import android.util.Log;

public class SLog {
    private static boolean debug = false;
    /**
     * While non-null, the delegate takes over all output and Log is never called.
     */
    private static AdLDelegate logDelegate;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        SLog.debug = debug;
    }

    public static void v(String message) {
        // An empty tag yields the bare tag "TAD_V_".
        v("", message);
    }

    public static void v(String tag, String object) {
        if (logDelegate != null) {
            if (debug || logDelegate.writeInRelease(0)) {
                // object + "" turns a null message into the text "null" instead of passing null
                // on.
                logDelegate.write(0, "TAD_V_" + tag, object + "");
            }
        } else {
            if (debug) {
                Log.v("TAD_V_" + tag, object + "");
            }
        }
    }

    public static void d(String message) {
        d("", message);
    }

    public static void d(String tag, String object) {
        if (logDelegate != null) {
            if (debug || logDelegate.writeInRelease(1)) {
                logDelegate.write(1, "TAD_V_" + tag, object + "");
            }
        } else {
            if (debug) {
                Log.d("TAD_V_" + tag, object + "");
            }
        }
    }

    public static void i(String message) {
        i("", message);
    }

    public static void i(String tag, String object) {
        if (logDelegate != null) {
            if (debug || logDelegate.writeInRelease(2)) {
                logDelegate.write(2, "TAD_V_" + tag, object + "");
            }
        } else {
            if (debug) {
                Log.i("TAD_V_" + tag, object + "");
            }
        }
    }

    public static void w(String message) {
        w("", message);
    }

    public static void w(String tag, String object) {
        if (logDelegate != null) {
            if (debug || logDelegate.writeInRelease(3)) {
                logDelegate.write(3, "TAD_V_" + tag, object + "");
            }
        } else {
            if (debug) {
                Log.w("TAD_V_" + tag, object + "");
            }
        }
    }

    public static void e(String message) {
        e("", message, null);
    }

    public static void e(String tag, String object) {
        e(tag, object, null);
    }

    public static void e(String message, Throwable throwable) {
        e("", message, throwable);
    }

    /**
     * The throwable is passed on only when it is non-null, through the four-argument delegate
     * write or the three-argument Log.e.
     */
    public static void e(String tag, String object, Throwable throwable) {
        if (logDelegate != null) {
            if (debug || logDelegate.writeInRelease(4)) {
                if (throwable == null) {
                    logDelegate.write(4, "TAD_V_" + tag, object + "");
                } else {
                    logDelegate.write(4, "TAD_V_" + tag, object + "", throwable);
                }
            }
        } else {
            if (debug) {
                if (throwable == null) {
                    Log.e("TAD_V_" + tag, object + "");
                } else {
                    Log.e("TAD_V_" + tag, object + "", throwable);
                }
            }
        }
    }

    /**
     * Setting null restores plain Log output, which is then gated only by debug.
     */
    public static void setLogDelegate(AdLDelegate ld) {
        logDelegate = ld;
    }
}
