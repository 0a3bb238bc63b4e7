/*
 * Reports an event id through AppContext's base config, passing the given context.
 */
package com.tencent.report;

import android.content.Context;

import com.tencent.base.AppContext;

public class ReportHelper {
    public static void report(Context context, String eventId) {
        AppContext.getBaseConfig().report(context,eventId);
    }
}
