/*
 * Runs the default response handling and then checks each response's error code; any non-zero code
 * is reported. The report sends a common_error_report event with the request URL, a fixed report
 * type, the code and the message, and logs the same details as an error.
 */
package com.tencent.dreamreader.modules.network.process;

import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.report.boss.BossReportBuilder;
import com.tencent.news.push.utils.PropertiesSafeWrapper;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.processor.DefaultResponseListener;

public class ErrorReportProcessor extends DefaultResponseListener
{
    @Override public void onResponse(RequestCommand command, Object data)
    {
        super.onResponse(command, data);
        int errorCode = getErrorCode(data);
        // Zero is taken as success and nothing is reported.
        if(errorCode != 0)
        {
            reportError(command, getErrorCode(data), getErrorMessage(data));
        }
    }

    private static void reportError(RequestCommand command, int code, String message)
    {
        String url = "";
        // A null command is reported with an empty URL rather than failing.
        if(command != null) url = command.getUrlString();
        PropertiesSafeWrapper wrapper = new PropertiesSafeWrapper();
        wrapper.put("url", url);
        wrapper.put("report_type", 10001);
        wrapper.put("err_no", code);
        wrapper.put("err_msg", message);
        new BossReportBuilder("common_error_report").withProperties(wrapper).send();
        LogUploader.logError("TNRetCodeReportProcessor", "errCode:" + code + " errMsg:" + message + " url:" + url);
    }
}
