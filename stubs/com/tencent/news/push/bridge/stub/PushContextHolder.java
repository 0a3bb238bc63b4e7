// Stand-in for the push library's host bridge (com.tencent.news.push), which no registry serves:
// the application context the push receivers start pages from.
package com.tencent.news.push.bridge.stub;

import android.content.Context;

import com.tencent.news.utils.ContextUtils;

public class PushContextHolder {

    public static Context getApplication() {
        return ContextUtils.getAppContext();
    }
}
