/*
 * Reuses DisplayEvent's fields and constructor unchanged. Only getEvent differs: it returns the
 * push-click kind instead.
 */
package com.tencent.dreamreader.components.BossReport.events;

import com.tencent.dreamreader.components.BossReport.enums.EventEnum;
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum;
import com.tencent.dreamreader.components.BossReport.enums.PageEnum;

/**
 * 推送点击统计
 */
public class PushClickEvent extends DisplayEvent {
    @Override
    public EventEnum getEvent() {
        return EventEnum.EVENT_PUSH_CLICK;
    }

    /**
     * Must call the four-argument super constructor, because DisplayEvent's no-argument
     * constructor is private.
     */
    public PushClickEvent(PageEnum page, String pageName, ModuleEnum moduleEnum, String detail) {
        super(page, pageName, moduleEnum, detail);
    }
}
