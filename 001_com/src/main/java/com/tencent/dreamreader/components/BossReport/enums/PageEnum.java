/*
 * Names the app's pages, each with the string identifier held in value. The string, not the
 * constant name, identifies the page.
 */
package com.tencent.dreamreader.components.BossReport.enums;

public enum PageEnum {
    PAGE_UNKNOWN(""),
    PAGE_APP("appPage"),
    PAGE_IMPORTANT("importantPage"),
    PAGE_BROADCAST("broadCastPage"),
    PAGE_BRIEFING("briefingPage"),
    PAGE_MAIN("mainPage"),
    PAGE_LOGIN("loginPage"),
    PAGE_INTEREST("interestPage"),
    PAGE_GUIDE("guidePage"),
    PAGE_USER_CENTER("userCenterPage"),
    PAGE_KEYWORDS("keyWordsPage"),
    PAGE_ARTICLE_DETAIL("articleDetailPage"),
    PAGE_RANDOM_LISTEN("randomListenPage"),
    PAGE_TOP10("top10Page"),
    PAGE_FIND("findPage"),
    PAGE_SEARCH("searchPage"),
    PAGE_FAVOR("favorPage"),
    PAGE_SETTING("settingPage"),
    PAGE_CHANNEL_LIST("channelListPage"),
    PAGE_DETAIL_IMAGE_PREVIEW("detailImagePreview"),
    PAGE_PRODUCT_MANAGER("productManager"),
    PAGE_FAV_MANAGER("favManager"),
    PAGE_HISTORY_MANAGER("historyManager"),
    PAGE_TAB_LISTEN("tabListen"),
    PAGE_TAB_RECORD("tabRecord"),
    PAGE_RECORDER("recorderPage"),
    PAGE_DISCOVER_CHANNEL_LIST("discoverChannelList"),
    PAGE_CHALLENGE_LIST("challengeList"),
    /**
     * The constant name and its string differ here: PAGE_CP carries anchorDetailPage.
     */
    PAGE_CP("anchorDetailPage");

    /**
     * The initializer is always replaced by the constructor. The field is public and mutable, so
     * an assignment changes the string for every caller.
     */
    public String value = "";

    private PageEnum(String value) {
        this.value = value;
    }
}
