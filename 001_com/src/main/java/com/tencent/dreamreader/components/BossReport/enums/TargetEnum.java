/*
 * Names tappable targets, each with the identifier string in value.
 */
package com.tencent.dreamreader.components.BossReport.enums;

public enum TargetEnum {
    TARGET_UNKNOWN(""),
    TARGET_LOGIN_BTN("loginBtn"),
    TARGET_CLOSE_BTN("closeBtn"),
    TARGET_CANCEL_BTN("cancelBtn"),
    TARGET_PLAY_BTN("playBtn"),
    TARGET_ROBOT_BTN("robotBtn"),
    TARGET_SEARCH_BTN("searchBtn"),
    TARGET_CHANNEL_BTN("channelBtn"),
    TARGET_MORE_BTN("moreBtn"),
    TARGET_FAVOR_BTN("favorBtn"),
    TARGET_USER_ICON("userIcon"),
    TARGET_TABLE_ITEM("tableItem"),
    TARGET_EDIT_BTN("editBtn"),
    TARGET_DELETE_BTN("deleteBtn"),
    TARGET_RANDOM_BTN("randomBtn"),
    /**
     * The string here differs from the constant name: TARGET_DETAIL carries gotoDetailBtn.
     */
    TARGET_DETAIL("gotoDetailBtn"),
    TARGET_IMAGE("image"),
    TARGET_BECOME_ANCHOR("becomeAnchor"),
    TARGET_THUMB_UP("thumbUpBtn"),
    TARGET_RECORDER_SPEED_OR_PITCH("recorderSpeedOrPitch"),
    /**
     * These strings do not follow the constant names: RESET carries recorderRetake and PUBLISH
     * carries recorderRelease.
     */
    TARGET_RECORDER_RESET("recorderRetake"),
    TARGET_RECORDER_PUBLISH("recorderRelease");
    
    /**
     * The constructor always overwrites this field. It is public and non-final, so a write applies
     * to every user of the constant.
     */
    public String value = "";

    private TargetEnum(String value) {
        this.value = value;
    }
}
