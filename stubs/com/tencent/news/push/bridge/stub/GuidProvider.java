// Stand-in for the push library's host bridge (com.tencent.news.push), which no registry serves:
// the device id the push switch is registered under, the app's own device uuid.
package com.tencent.news.push.bridge.stub;

import com.tencent.news.utils.ContextUtils;
import com.tencent.news.utils.platform.PlatformUtils;

public class GuidProvider {

    public static String getGuid() {
        return PlatformUtils.getUuid(ContextUtils.getAppContext());
    }
}
