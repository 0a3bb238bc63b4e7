/*
 * Models one app lifecycle report: the constructor stores which transition happened, and getEvent
 * always returns the app-use kind. Page fields keep the unknown defaults from BossEvent.
 */
package com.tencent.dreamreader.components.BossReport.events;

import com.tencent.dreamreader.components.BossReport.enums.EventEnum;

/**
 * App启动退出统计
 */
public class BossAppUseEvent extends BossEvent {
    public TypeEnum type = TypeEnum.TYPE_UNKNOWN;//参见 TypeEnum

    /**
     * A null argument is stored as is, replacing the TYPE_UNKNOWN default.
     */
    public BossAppUseEvent(TypeEnum type) {
        this.type = type;
    }

    public EventEnum getEvent() {
        return EventEnum.EVENT_APP_USE;
    }

    public enum TypeEnum {
        TYPE_UNKNOWN(""),
        TYPE_ENTER_ACTIVATE("enterActivate"),//App进入活跃状态
        TYPE_ENTER_BACKGROUND("enterBackground"),//App进入后台
        TYPE_TERMINATE("terminate");//App退出

        public String value = "";

        TypeEnum(String value) {
            this.value = value;
        }
    }
}
