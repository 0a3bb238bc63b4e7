/*
 * Exposes two resource IDs from ResourceIds under shorter field names.
 */
package com.tencent.news.startup;

public class ResourceAliases {
    public static int activityInstallDex = ResourceIds.Layout2.activity_install_dex;
    public static int repeatBg = ResourceIds.Drawable2.repeat_bg;
}
