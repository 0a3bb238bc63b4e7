/*
 * Builds audio-play analytics reports and sends them through ApiDotReporter. Each public report
 * method posts its work to MainHandler, so properties are gathered and sent on the main thread
 * after the caller returns, and values such as playback speed and headset state are read at that
 * later moment. A report combines an event name under "sop", the page type, the item's report data
 * and channel id from addCommonFields, and playback state from addPlayState. sendReports wraps one
 * or more reports as a list under "data". The duration report also goes to Boss and can trigger a
 * foreground-duration report.
 */
package com.tencent.dreamreader.report.api_report;

import com.tencent.dreamreader.common.Utils.HeadsetUtils;
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent;
import com.tencent.dreamreader.components.home.report.AppUsageReporter;
import com.tencent.dreamreader.player.speed.PlaybackSpeedController;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.report.boss.BossReportBuilder;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.task.handler.MainHandler;
import com.tencent.news.push.utils.PropertiesSafeWrapper;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayReport {

    public static void reportAudioPlayExposure(final Item item, final String channelId, final String pageType) {
        // The item may be null; then only the page type, channel id and playback state are sent.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
                properties.put("sop", "sop_audio_play_exposure_event");
                properties.put("page_type", pageType);
                addCommonFields(properties, item, channelId);
                addPlayState(properties);
                sendReport(properties);
            }
        });
    }

    public static void reportAudioPlayExposureList(final List<Item> itemList, final String channelId, final String pageType) {
        // A null list posts nothing. An empty list still sends one request whose "data" list is
        // empty.
        if (itemList != null) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    List<PropertiesSafeWrapper> reportList = new ArrayList<>();
                    for (Item item : itemList) {
                        PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
                        properties.put("sop", "sop_audio_play_exposure_event");
                        properties.put("page_type", pageType);
                        // A title is added only in this list variant, not in the single-item
                        // exposure report.
                        properties.put("title", item.getTitle());
                        addCommonFields(properties, item, channelId);
                        addPlayState(properties);
                        reportList.add(properties);
                    }
                    // Every item from one call travels in a single ApiDotReporter request.
                    sendReports(reportList);
                }
            });
        }
    }

    public static void reportAudioPlayDuration(final Item item, final String channelId, final String pageType, final String originPage, final String playTime, final String timeAll) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
                properties.put("sop", "sop_audio_play_duration_event");
                properties.put("page_type", pageType);
                // fromPage repeats the pageType value, and playTime is sent under both "playTime"
                // and "play_time".
                properties.put("fromPage", pageType);
                properties.put("originPage", originPage);
                properties.put("playTime", playTime);
                properties.put("play_time", playTime);
                properties.put("time_all", timeAll);
                addCommonFields(properties, item, channelId);
                addPlayState(properties);
                // The same property set goes first to Boss as an AUDIO_PLAY_TIME event and then to
                // the API dot report.
                new BossReportBuilder(BossClickEvent.TypeEnum.AUDIO_PLAY_TIME.value).withProperties(properties).send();
                sendReport(properties);
                // The foreground duration is reported only when the Application's isReady flag is
                // set.
                if (Application.getInstance().isReady) {
                    AppUsageReporter.getInstance().reportForegroundDuration();
                }
            }
        });
    }

    private static void addCommonFields(PropertiesSafeWrapper properties, Item item, String channelId) {
        // Null properties add nothing. A null item skips the item data, and a null channelId
        // leaves the "channelId" key out.
        if (properties != null) {
            if (item != null) {
                properties.putAllFilterEmpty(item.getFullReportData());
            }
            if (channelId != null) {
                properties.put("channelId", channelId);
            }
        }
    }

    private static void addPlayState(PropertiesSafeWrapper properties) {
        if (properties != null) {
            // The speed is turned into text by concatenating it with an empty string.
            properties.put("play_speed", "" + PlaybackSpeedController.Companion.getInstance().getRateSpeed());
            // "3" when the Application's isReady flag is set, otherwise "1".
            properties.put("play_state_type", Application.getInstance().isReady ? "3" : "1");
            // "1" when a wired headset is connected, otherwise "0".
            properties.put("has_headset", HeadsetUtils.isWiredHeadsetConnected() ? "1" : "0");
        }
    }

    /**
     * Public single-report entry that wraps the report in a one-element list, so the payload has
     * the same {"data": [...]} shape as batch reports.
     */
    public static void sendReport(PropertiesSafeWrapper properties) {
        List<PropertiesSafeWrapper> reportList = new ArrayList<>();
        reportList.add(properties);
        sendReports(reportList);
    }

    private static void sendReports(List<PropertiesSafeWrapper> reportList) {
        PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
        // Stores the whole list under the key "data" in a fresh property set.
        properties.put("data", reportList);
        ApiDotReporter.reportProperties(properties);
    }
}
