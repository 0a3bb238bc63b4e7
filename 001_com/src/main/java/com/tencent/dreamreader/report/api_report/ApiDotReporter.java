package com.tencent.dreamreader.report.api_report;

import com.tencent.dreamreader.modules.network.RequestFactory;
import com.tencent.dreamreader.reportparams.ReportParams;
import com.tencent.news.push.utils.PropertiesSafeWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a set of report properties to the backend's dot report, with the base report params.
 */
public class ApiDotReporter {

    public static void reportProperties(PropertiesSafeWrapper properties) {
        if (properties == null) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            body.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        RequestFactory.Companion.post("v1/report/dot")
                .addParams(ReportParams.getBaseParams())
                .setJsonBody(body)
                .execute();
    }
}
