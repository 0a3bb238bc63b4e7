// Stand-in for the push library's Meizu channel settings (com.tencent.news.push), which no registry
// serves. There is no Meizu push service here, so the channel is never enabled.
package com.tencent.news.push.mzpush;

public class MzPushConfig {

    public static boolean isEnabled() {
        return false;
    }
}
