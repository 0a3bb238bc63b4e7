package com.tencent.dreamreader.components.BossReport.events;

/**
 * 列表统计
 */
public class BossListEvent extends BossEvent {
    /**
     * Declares no fields and no getEvent, unlike the sibling events; the class only holds this
     * enum.
     */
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
