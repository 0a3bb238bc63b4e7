/*
 * Names the reported channels, each with its string in value, such as briefing for
 * CHANNEL_BRIEFING.
 */
package com.tencent.dreamreader.components.BossReport.enums;

public enum ChannelEnum {
    CHANNEL_UNKNOWN(""),
    CHANNEL_BRIEFING("briefing"),
    CHANNEL_SEARCH("search"),
    CHANNEL_TOP10("top10"),
    CHANNEL_RANDOM_LISTEN("random_listen"),
    CHANNEL_FAVOR("favor"),
    CHANNEL_HISTORY("history");

    /**
     * This field is public and non-final, so assigning it changes the string for every user of the
     * constant.
     */
    public String value;

    private ChannelEnum(String value) {
        this.value = value;
    }
}
