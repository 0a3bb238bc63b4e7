// Stand-in for the push library's settings sync (com.tencent.news.push), which no registry serves.
// No push service runs here, so there is no service to pass the app's push switch on to.
package com.tencent.news.push;

public class PushSettings {

    public static void sync() {
    }
}
