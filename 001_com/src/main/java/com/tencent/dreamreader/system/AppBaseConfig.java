/*
 * Answers every Reporter call from another component: enabling from DebugConfig, the channel from
 * AppContext, and events from Boss, with no state of its own.
 */
package com.tencent.dreamreader.system;

import android.content.Context;

import com.tencent.base.AppContext;
import com.tencent.dreamreader.debug.DebugConfig;
import com.tencent.dreamreader.report.boss.Boss;
import com.tencent.report.Reporter;

import java.util.Properties;

/**
 * The base modules' reporter (AppContext.getBaseConfig): test mode follows the selected server,
 * and reports go to Boss.
 */
public class AppBaseConfig implements Reporter {

    @Override
    public boolean isEnabled() {
        // True only while DebugConfig reports the test server.
        return DebugConfig.isTestServer();
    }

    @Override
    public String getChannel() {
        return AppContext.getChannel();
    }

    @Override
    public void report(Context context, String action) {
        // A plain action becomes a Boss custom event with no properties.
        Boss.trackCustomEvent(context, action);
    }

    @Override
    public void reportWithProperties(Context context, String eventId, Properties properties) {
        Boss.trackCustomEvent(context, eventId, properties);
    }
}
