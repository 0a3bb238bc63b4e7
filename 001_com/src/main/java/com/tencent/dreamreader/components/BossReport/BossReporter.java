/*
 * Turns report event objects into property sets and sends them, mostly through BossReportBuilder,
 * under the name in the event's getEvent().value. Each report method copies chosen fields of one
 * event type into a fresh PropertiesSafeWrapper under fixed keys such as page, from, module and
 * extend. The report overloads and reportDataError only forward to these methods. Every method
 * except reportClick catches any Throwable and prints it, so in those methods a bad event never
 * reaches the caller.
 */
package com.tencent.dreamreader.components.BossReport;

import com.tencent.dreamreader.components.BossReport.enums.PageEnum;
import com.tencent.dreamreader.components.BossReport.events.BossAppUseEvent;
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent;
import com.tencent.dreamreader.components.BossReport.events.BossDurationEvent;
import com.tencent.dreamreader.components.BossReport.events.BossErrorEvent;
import com.tencent.dreamreader.components.BossReport.events.BossListEvent;
import com.tencent.dreamreader.components.BossReport.events.DisplayEvent;
import com.tencent.dreamreader.components.BossReport.events.PushClickEvent;
import com.tencent.dreamreader.report.boss.Boss;
import com.tencent.dreamreader.report.boss.BossReportBuilder;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.push.utils.PropertiesSafeWrapper;
import com.tencent.news.utils.text.StringUtil;

public class BossReporter {
    /**
     * The field is public and non-final. It is built when the class initializes and replaced only
     * if something sets it to null.
     */
    public static BossReporter instance = new BossReporter();

    /**
     * Each new holder builds its own instance; getInstance uses one only when the static field is
     * null, then stores its instance so later calls return it.
     */
    private static class BossReporterHolder {
        public BossReporter instance = new BossReporter();
    }

    private BossReporter() {
    }

    /**
     * Returns the single instance, which is created with the class.
     */
    public static BossReporter getInstance() {
        if (instance == null) {
            instance = new BossReporterHolder().instance;
        }
        return instance;
    }

    public void reportClick(BossClickEvent bossClickEvent) {
        // A null event is ignored. There is no try/catch here, so a null page, module, target or
        // type field, or a failure in send, reaches the caller.
        if (bossClickEvent != null) {
            PropertiesSafeWrapper propertiesSafeWrapper = new PropertiesSafeWrapper();
            propertiesSafeWrapper.put("page", bossClickEvent.page.value);
            propertiesSafeWrapper.put("from", bossClickEvent.pageName);
            // The event's extra is sent as news_id, and its label is sent as extend.
            propertiesSafeWrapper.put("news_id", bossClickEvent.extra);
            propertiesSafeWrapper.put("channel_id", bossClickEvent.channel);
            propertiesSafeWrapper.put("module", bossClickEvent.module.value);
            propertiesSafeWrapper.put("target", bossClickEvent.target.value);
            propertiesSafeWrapper.put("type", bossClickEvent.type.value);
            propertiesSafeWrapper.put("extend", bossClickEvent.label);
            new BossReportBuilder(bossClickEvent.getEvent().value).withProperties(propertiesSafeWrapper).send();
        }
    }

    public void report(BossClickEvent bossClickEvent) {
        reportClick(bossClickEvent);
    }

    public void report(DisplayEvent displayEvent) {
        reportCommon(displayEvent);
    }

    public void report(PageEnum pageEnum, String message, String reason) {
        reportDataError(pageEnum, message, reason);
    }

    public void report(BossListEvent bossListEvent) {
        if (bossListEvent != null) {
            try {
                PropertiesSafeWrapper propertiesSafeWrapper = new PropertiesSafeWrapper();
                propertiesSafeWrapper.put("page", bossListEvent.page.value);
                propertiesSafeWrapper.put("from", bossListEvent.pageName);
                propertiesSafeWrapper.put("type", bossListEvent.type.value);
                new BossReportBuilder(bossListEvent.getEvent().value).withProperties(propertiesSafeWrapper).send();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public void reportCommon(DisplayEvent displayEvent) {
        if (displayEvent != null) {
            try {
                PropertiesSafeWrapper propertiesSafeWrapper = new PropertiesSafeWrapper();
                propertiesSafeWrapper.put("page", displayEvent.page.value);
                propertiesSafeWrapper.put("from", displayEvent.pageName);
                propertiesSafeWrapper.put("news_id", displayEvent.detail);
                propertiesSafeWrapper.put("module", displayEvent.module.value);
                // Only an exactly empty source is skipped; a null source still reaches put.
                if (!"".equals(displayEvent.source)) {
                    propertiesSafeWrapper.put("schema_from", displayEvent.source);
                }
                new BossReportBuilder(displayEvent.getEvent().value).withProperties(propertiesSafeWrapper).send();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public void reportChannelExposure(String tabId, String channelId) {
        try {
            PropertiesSafeWrapper propertiesSafeWrapper = new PropertiesSafeWrapper();
            propertiesSafeWrapper.put("tab_id", tabId);
            propertiesSafeWrapper.put("channel_id", channelId);
            // This bypasses BossReportBuilder and goes through Boss.trackCustomEvent with the
            // application instance. It uses the fixed name channel_exposure_event and carries only
            // the tab and channel ids.
            Boss.trackCustomEvent(Application.getInstance(), "channel_exposure_event", propertiesSafeWrapper);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void reportDuration(BossDurationEvent bossDurationEvent) {
        if (bossDurationEvent != null) {
            try {
                PropertiesSafeWrapper propertiesSafeWrapper = new PropertiesSafeWrapper();
                propertiesSafeWrapper.put("page", bossDurationEvent.page.value);
                propertiesSafeWrapper.put("from", bossDurationEvent.pageName);
                propertiesSafeWrapper.put("type", bossDurationEvent.type.value);
                // The event's label is sent as duration, and its detail is sent as extend.
                propertiesSafeWrapper.put("duration", bossDurationEvent.label);
                propertiesSafeWrapper.put("extend", bossDurationEvent.detail);
                // news_id is added only when StringUtil.isEmpty rejects the tag.
                if (!StringUtil.isEmpty(bossDurationEvent.tag)) {
                    propertiesSafeWrapper.put("news_id", bossDurationEvent.tag);
                }
                new BossReportBuilder(bossDurationEvent.getEvent().value).withProperties(propertiesSafeWrapper).send();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public void reportAppUse(BossAppUseEvent bossAppUseEvent) {
        if (bossAppUseEvent != null) {
            try {
                PropertiesSafeWrapper propertiesSafeWrapper = new PropertiesSafeWrapper();
                propertiesSafeWrapper.put("type", bossAppUseEvent.type.value);
                new BossReportBuilder(bossAppUseEvent.getEvent().value).withProperties(propertiesSafeWrapper).send();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public void reportError(BossErrorEvent bossErrorEvent) {
        if (bossErrorEvent != null) {
            try {
                PropertiesSafeWrapper propertiesSafeWrapper = new PropertiesSafeWrapper();
                propertiesSafeWrapper.put("type", bossErrorEvent.type.value);
                propertiesSafeWrapper.put("page", bossErrorEvent.page.value);
                // The keys change names here: message becomes error_code, detail becomes error_msg
                // and reason becomes extend.
                propertiesSafeWrapper.put("error_code", bossErrorEvent.message);
                propertiesSafeWrapper.put("error_msg", bossErrorEvent.detail);
                propertiesSafeWrapper.put("extend", bossErrorEvent.reason);
                new BossReportBuilder(bossErrorEvent.getEvent().value).withProperties(propertiesSafeWrapper).send();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Builds a TYPE_DATA_ERROR event and sets reason after construction, so reportError sends it
     * as extend. The catch also covers a failing constructor.
     */
    public void reportDataError(PageEnum pageEnum, String message, String reason) {
        try {
            BossErrorEvent bossErrorEvent = new BossErrorEvent(pageEnum, BossErrorEvent.TypeEnum.TYPE_DATA_ERROR, message);
            bossErrorEvent.reason = reason;
            reportError(bossErrorEvent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void reportPush(PushClickEvent pushClickEvent) {
        if (pushClickEvent != null) {
            try {
                PropertiesSafeWrapper propertiesSafeWrapper = new PropertiesSafeWrapper();
                propertiesSafeWrapper.put("page", pushClickEvent.page.value);
                propertiesSafeWrapper.put("from", pushClickEvent.pageName);
                propertiesSafeWrapper.put("news_id", pushClickEvent.detail);
                propertiesSafeWrapper.put("module", pushClickEvent.module.value);
                // schema_from is always push here, whereas reportCommon copies it from the event's
                // source.
                propertiesSafeWrapper.put("schema_from", "push");
                new BossReportBuilder(pushClickEvent.getEvent().value).withProperties(propertiesSafeWrapper).send();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
