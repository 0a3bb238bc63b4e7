// Stand-in for the push library's Meizu channel (com.tencent.news.push), which no registry serves.
// There is no Meizu push service here, so there is nothing to unregister from.
package com.tencent.news.push.mzpush;

public class MzPushManager {

    public static void unregister() {
    }
}
