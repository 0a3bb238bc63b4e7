// Stand-in for the push library's notification settings (com.tencent.news.push), which no registry
// serves: the small icon of the app's notifications, the app's own icon.
package com.tencent.news.push.notify;

import com.tencent.news.utils.ContextUtils;

public class NotificationIcon {

    public static int getSmallIconRes() {
        return ContextUtils.getAppContext().getApplicationInfo().icon;
    }
}
