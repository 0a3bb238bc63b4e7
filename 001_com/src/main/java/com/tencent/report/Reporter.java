/*
 * A reporting contract with an enabled flag and a channel, plus reports of a bare action or an
 * event with Properties.
 */
package com.tencent.report;

import android.content.Context;

import java.util.Properties;

/**
 * 数据上报接口定义
 *
 */
public interface Reporter {

    boolean isEnabled();

    String getChannel();

    /**
     * action上报
     */
    void report(Context context, String action);

    /**
     * event上报
     * @param properties 参数以键值对形式传入
     */
    void reportWithProperties(Context context, String eventId, Properties properties);

}
