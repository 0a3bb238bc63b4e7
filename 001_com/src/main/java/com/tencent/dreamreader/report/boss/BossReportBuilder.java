/*
 * Collects event properties in a lazily created PropertiesSafeWrapper through chained setters,
 * then sends them under the constructor's event id via Boss.trackCustomEvent. That call adds the
 * common fields and reports on a background job. Each setter writes one fixed key, so a later call
 * replaces an earlier one; for example, withFragment after withFromPage overwrites fromPage. No
 * method assigns context, so send always falls back to the Application instance.
 */
package com.tencent.dreamreader.report.boss;

import android.content.Context;

import com.tencent.dreamreader.framework.fragment.PageSource;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.push.utils.PropertiesSafeWrapper;

import java.util.Map;

public class BossReportBuilder {
    private String eventId;
    private PropertiesSafeWrapper properties;
    private Context context;

    public BossReportBuilder(String withEventId) {
        this.eventId = withEventId;
    }

    public BossReportBuilder(String withEventId, Item item) {
        this.eventId = withEventId;
        withReportData(item);
    }

    public BossReportBuilder(String withEventId, Item item, String channelId) {
        this.eventId = withEventId;
        withReportData(item);
        withChannelId(channelId);
    }

    /**
     * The map stays null until the first setter runs. Calling send without any setter passes null,
     * and Boss then builds a fresh map.
     */
    public PropertiesSafeWrapper getProperties() {
        if (properties == null) {
            properties = new PropertiesSafeWrapper();
        }
        return properties;
    }

    public BossReportBuilder put2(Object key, Object value) {
        getProperties().put(key, value);
        return this;
    }

    public BossReportBuilder put(Object key, Object value) {
        return put2(key, value);
    }

    public BossReportBuilder putIfNotEmpty(String key, String value) {
        // Skips when either key or value is empty. Only entries with both sides non-empty are
        // stored.
        if (!Md5Utils.isEmpty((CharSequence) key) && !Md5Utils.isEmpty((CharSequence) value)) {
            getProperties().put(key, value);
        }
        return this;
    }

    public BossReportBuilder withChannelId(String channelId) {
        return put2("channelId", channelId);
    }

    public BossReportBuilder withArticleId(String articleId) {
        return put2("articleId", articleId);
    }

    public BossReportBuilder withFromPage(String fromPage) {
        return put2("fromPage", fromPage);
    }

    /**
     * A null page source leaves any existing fromPage value unchanged.
     */
    public BossReportBuilder withFragment(PageSource fragment) {
        if (fragment != null) {
            put2("fromPage", fragment.getFromPage());
        }
        return this;
    }

    public BossReportBuilder withPageSource(PageSource pageSource) {
        return withFragment(pageSource);
    }

    public BossReportBuilder withVoiceId(String voiceId) {
        return put2("voiceId", voiceId);
    }

    public BossReportBuilder withUserId(String userId) {
        return put2("userId", userId);
    }

    public BossReportBuilder withSubType(String subType) {
        return put2("subType", subType);
    }

    public BossReportBuilder withColumnId(String columnId) {
        return put2("columnId", columnId);
    }

    /**
     * The map is merged with putAll, unlike withReportData, which uses putAllFilterEmpty.
     */
    public BossReportBuilder withProperties(Map map) {
        if (properties == null) {
            properties = new PropertiesSafeWrapper();
        }
        properties.putAll(map);
        return this;
    }

    /**
     * A null provider adds nothing and does not create the map.
     */
    public BossReportBuilder withReportData(ReportDataProvider dataProvider) {
        if (dataProvider != null) {
            getProperties().putAllFilterEmpty(dataProvider.getFullReportData());
        }
        return this;
    }

    /**
     * report and send are interchangeable, and both end in send(String), which does not use its
     * argument.
     */
    public void report() {
        send();
    }

    public void send() {
        send("");
    }

    public void send(String id) {
        Boss.trackCustomEvent(context != null ? context : Application.getInstance(), eventId, properties);
    }
}
