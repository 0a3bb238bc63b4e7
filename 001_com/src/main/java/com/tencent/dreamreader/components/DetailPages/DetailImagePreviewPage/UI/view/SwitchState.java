/*
 * Process-wide on/off flag: written directly, read through a synchronized getter.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view;

public class SwitchState {
    public static boolean enabled;

    public synchronized static boolean isEnabled() {
        return enabled;
    }
}
