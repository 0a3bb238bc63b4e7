// Stand-in for the push library's host bridge (com.tencent.news.push), which no registry serves:
// the device id the push switch is registered under, the app's own stored device uuid.
package com.tencent.news.push.bridge.stub;

import com.tencent.dreamreader.SharePreference.SystemPrefs;

public class GuidProvider {

    public static String getGuid() {
        return SystemPrefs.getGlobalUuid();
    }
}
