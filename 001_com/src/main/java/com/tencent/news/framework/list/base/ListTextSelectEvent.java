/*
 * Event type sent to the on-screen rows by BaseViewHolder.dispatchTextSelectEvent.
 */
package com.tencent.news.framework.list.base;

public class ListTextSelectEvent {
    public enum ActionType {
        eventHide     //文字选择，全局隐藏
    }
}
