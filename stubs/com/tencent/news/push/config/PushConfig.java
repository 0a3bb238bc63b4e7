// Stand-in for the push library's configuration (com.tencent.news.push), which no registry serves:
// the push settings the remote config carries; "enableBadger" "1" lets pushes set the app badge.
package com.tencent.news.push.config;

import org.json.JSONObject;

public class PushConfig {

    private static final PushConfig instance = new PushConfig();

    public String enableBadger = "";

    public static PushConfig getInstance() {
        return instance;
    }

    public static void parseRemoteConfig(JSONObject config) {
        if (config == null) return;
        instance.enableBadger = config.optString("enableBadger", instance.enableBadger);
    }
}
