/*
 * Models one exposure report. The constructor fills page, page name, module and detail, and
 * getEvent returns the display kind. source is never set by the constructor and stays empty unless
 * assigned.
 */
package com.tencent.dreamreader.components.BossReport.events;

import com.tencent.dreamreader.components.BossReport.enums.EventEnum;
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum;
import com.tencent.dreamreader.components.BossReport.enums.PageEnum;

/**
 * 曝光统计
 */
public class DisplayEvent extends BossEvent {
    public String detail = "";
    public String source = "";
    public ModuleEnum module = ModuleEnum.MODULE_UNKNOWN;

    public EventEnum getEvent() {
        return EventEnum.EVENT_DISPLAY;
    }

    /**
     * Private, so subclasses and callers must go through the four-argument constructor.
     */
    private DisplayEvent(){

    }

    public DisplayEvent(PageEnum page, String pageName, ModuleEnum moduleEnum, String detail){
        this.detail = detail;
        this.module = moduleEnum;
        this.page = page;
        this.pageName = pageName;
    }

}
