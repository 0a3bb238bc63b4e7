/*
 * Models one timing report. The public constructor sets page, page name, what was timed and a
 * detail string, and getEvent always returns the duration kind. No field holds a number; the class
 * stores only strings and enums.
 */
package com.tencent.dreamreader.components.BossReport.events;

import com.tencent.dreamreader.components.BossReport.enums.EventEnum;
import com.tencent.dreamreader.components.BossReport.enums.PageEnum;

/**
 * 时长统计
 */
public class BossDurationEvent extends BossEvent{
    public String tag = "";
    public String label = "";
    public TypeEnum type = TypeEnum.TYPE_UNKNOWN;
    public String detail = "";

    public EventEnum getEvent() {
        return EventEnum.EVENT_DURATION;
    }

    /**
     * Private, so code outside this class cannot create a duration event without passing every
     * field.
     */
    private BossDurationEvent(){}

    public BossDurationEvent(PageEnum page, String pageName, TypeEnum type, String tag, String detail){
        this.page = page;
        this.pageName = pageName;
        this.type = type;
        this.label = tag;
        this.detail = detail;
    }


    /**
     * value holds the string for each timed activity; TYPE_UNKNOWN stays the default when nothing
     * is chosen.
     */
    public enum TypeEnum{
        TYPE_UNKNOWN(""),
        TYPE_EXPOSURE_TIME("exposureTime"),//曝光时长
        TYPE_PLAY_TIME("playTime"),//播放时长
        TYPE_APP_USE_TIME("appUseTime"),//app 时长
        TYPE_LOADING_TIME("loadingTime");//加载时长
        public String value = "";
        TypeEnum(String value){this.value = value;}

    }
}
