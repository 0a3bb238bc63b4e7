/*
 * Names share destinations, each with its identifier string in value, such as weibo.
 */
package com.tencent.dreamreader.components.BossReport.enums;

public enum ShareChannelEnum {
    SHARE_UNKNOWN(""),
    SHARE_WX("wxFriend"),
    SHARE_WX_TIMIELINE("wxCircle"),
    SHARE_QQ("qqFriend"),
    SHARE_Q_ZONE("qqZone"),
    SHARE_WEIBO("weibo");
    
    public String value;

    private ShareChannelEnum(String value) {
        this.value = value;
    }
}
