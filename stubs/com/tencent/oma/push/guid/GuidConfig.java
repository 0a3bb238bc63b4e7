// Stand-in for the OMA push GUID client (com.tencent.oma.push.guid), which no registry serves: its
// settings.
package com.tencent.oma.push.guid;

public class GuidConfig {

    private static boolean debugEnable;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
