package com.tencent.dreamreader.modules.theme;

import com.tencent.dreamreader.R;

/**
 * Icons that stand for the app outside its own screens.
 */
public class ThemeIcons {

    /**
     * The status bar icon of the app's notifications.
     */
    public static int getSmallIcon() {
        return R.drawable.ht;
    }
}
