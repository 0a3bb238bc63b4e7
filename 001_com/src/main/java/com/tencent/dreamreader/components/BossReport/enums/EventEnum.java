/*
 * Names the reporting event kinds, each carrying its event identifier in value, such as
 * ss_click_event for EVENT_CLICK.
 */
package com.tencent.dreamreader.components.BossReport.enums;

public enum EventEnum {
    EVENT_CLICK("ss_click_event"),
    EVENT_DISPLAY("ss_display_event"),
    EVENT_LIST("ss_table_event"),
    EVENT_DURATION("ss_duration_event"),
    EVENT_ERROR("ss_error_event"),
    EVENT_SHARE("ss_share_event"),
    EVENT_LOGIN("ss_login_result_event"),
    EVENT_APP_USE("ss_app_use_event"),
    EVENT_PUSH_CLICK("ss_push_click_event");
    
    /**
     * The initializer is always overwritten by the constructor. The field stays public and
     * mutable.
     */
    public String value = "";

    private EventEnum(String value) {
        this.value = value;
    }
}
