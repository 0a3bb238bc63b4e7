package com.tencent.dreamreader.report.api_report;

import com.tencent.dreamreader.log.LogUploader;
import com.tencent.news.push.utils.PropertiesSafeWrapper;

/**
 * Takes the API report of AudioPlayReport and its neighbours.
 */
public class ApiDotReporter {

    private static final String TAG = "ApiDotReporter";

    public static void reportProperties(PropertiesSafeWrapper properties) {
        if (properties == null) {
            return;
        }
        // Nothing in the tree names the endpoint of this report, so the properties are only logged, as BeaconReport does.
        LogUploader.logDebug(TAG, properties.toString());
    }
}
