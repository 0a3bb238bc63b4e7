/*
 * Models one error report made from a page, an error type and a message, with an optional detail
 * string. getEvent always returns the error kind.
 */
package com.tencent.dreamreader.components.BossReport.events;

import com.tencent.dreamreader.components.BossReport.enums.EventEnum;
import com.tencent.dreamreader.components.BossReport.enums.PageEnum;

/**
 * 错误上报
 */
public class BossErrorEvent extends BossEvent {
    public String message = "";//错误信息
    public String reason = "";//操作原因
    public String detail = "";//操作详细参数
    /**
     * No initializer, so the field holds exactly what the constructor received, null included.
     */
    public TypeEnum type ;//错误类型

    public EventEnum getEvent() {
        return EventEnum.EVENT_ERROR;
    }

    /**
     * Private, so callers must use one of the constructors below.
     */
    private BossErrorEvent(){}

    public BossErrorEvent(PageEnum page,TypeEnum type,String message){
        this.page = page;
        this.type = type;
        this.message = message;
    }
    /**
     * Delegates to the three-argument constructor first, then adds detail. reason is left empty by
     * both constructors.
     */
    public BossErrorEvent(PageEnum page, TypeEnum type, String message, String detail){
        this(page,type,message);
        this.detail = detail;
    }
    public enum TypeEnum{
        TYPE_UNKNOWN(""),
        TYPE_PLAY_ERROR("playError"),//播音错误
        TYPE_ENCODE_ERROR("encodeError"),//转码错误
        TYPE_DATA_ERROR("dataError");//数据错误

        public String value = "";
        TypeEnum(String value){this.value = value;}
    }
}
