/*
 * Forwards custom events to Boss.trackCustomEvent, with or without a property set, and adds
 * nothing of its own to the call.
 */
package com.tencent.news.framework.base.common;

import android.content.Context;

import com.tencent.news.push.utils.PropertiesSafeWrapper;
import com.tencent.dreamreader.report.boss.Boss;

/**
 * 事件上报，交给 Boss
 */
public class Reporter {

    public static void report(Context context, String eventName, PropertiesSafeWrapper properties) {
        Boss.trackCustomEvent(context, eventName, properties);
    }

    public static void reportEvent(Context context, String eventName) {
        Boss.trackCustomEvent(context, eventName);
    }
}
