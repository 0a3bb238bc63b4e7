/*
 * Models one list interaction report, such as scrolling, reaching the bottom, pull-to-refresh or
 * load-more. getEvent always returns the list kind.
 */
package com.tencent.dreamreader.components.BossReport.events;

import com.tencent.dreamreader.components.BossReport.enums.EventEnum;
import com.tencent.dreamreader.components.BossReport.enums.PageEnum;

/**
 * 列表统计
 */
public class BossListEvent extends BossEvent {
    public TypeEnum type = TypeEnum.TYPE_UNKNOWN;//列表操作

    /**
     * pageName is not updated from page here and keeps the unknown page's value.
     */
    public BossListEvent(PageEnum page, TypeEnum type) {
        this.page = page;
        this.type = type;
    }

    public EventEnum getEvent() {
        return EventEnum.EVENT_LIST;
    }

    public enum TypeEnum{
        TYPE_UNKNOWN(""),
        TYPE_SCROLLING("scrolling"),//滚动
        TYPE_TO_BOTTOM("toBottom"),//滚动到底部
        TYPE_PULL_DOWN("pullDown"),//下拉刷新
        TYPE_PULL_UP("pullUp");//上拉加载更多

        public String value = "";

        TypeEnum(String value) {
            this.value = value;
        }
    }
}
