// Stand-in for the push library's Xiaomi channel (com.tencent.news.push), which no registry serves.
// There is no Xiaomi push service here, so the channel is never enabled.
package com.tencent.news.push.mipush;

public class MiPushManager {

    public static boolean isEnabled() {
        return false;
    }
}
