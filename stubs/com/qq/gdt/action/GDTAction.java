// Stand-in for the GDT conversion-tracking SDK (com.qq.gdt.action), which no registry serves. It is
// an ad service, so this is a plain stand-in: it reports nothing anywhere.
package com.qq.gdt.action;

import android.content.Context;

public class GDTAction {

    public static void init(Context context, String appId, String appKey) {
    }

    public static void logAction(String actionName) {
    }
}
