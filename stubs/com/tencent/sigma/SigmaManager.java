package com.tencent.sigma;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.tencent.sigma.patch.PatchCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the hot-patch SDK's entry point (SigmaManager). It keeps the enabled switch and
 * the receivers the app registers to hear of an installed patch. Its init starts the SDK's patch
 * check (PatchCheck: ask, download, check, unpack); with no engine to merge, this stand-in installs
 * no patch, so the receivers are never called and both patch versions stay 0.
 */
public class SigmaManager {

    private static boolean initialized;
    private static boolean enabled = true;
    private static final List<BroadcastReceiver> receivers = new ArrayList<>();

    public static void init(Context context) {
        initialized = true;
        PatchCheck.start(context);
    }

    public static void register(Context context, BroadcastReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        register(context, receiver);
    }

    public static void setEnabled(Context context, boolean enable) {
        enabled = enable;
    }

    public static int getMajorVersion(Context context) {
        return 0;
    }

    public static int getMinorVersion(Context context) {
        return 0;
    }
}
