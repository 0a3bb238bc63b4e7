package com.tencent.dreamreader.report.boss;

import com.tencent.dreamreader.pojo.Item;

/**
 * A BossReportBuilder for an item in a channel that is sent with report().
 */
public class BossReportEvent extends BossReportBuilder {

    public BossReportEvent(String eventId, Item item, String channelId) {
        super(eventId, item, channelId);
    }

    @Override
    public BossReportEvent put(Object key, Object value) {
        super.put(key, value);
        return this;
    }

    public void report() {
        send();
    }
}
