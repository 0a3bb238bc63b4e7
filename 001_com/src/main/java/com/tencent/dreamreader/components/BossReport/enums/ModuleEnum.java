/*
 * Names page modules, each with its identifier string in value, such as navBar for MODULE_NAV_BAR.
 */
package com.tencent.dreamreader.components.BossReport.enums;

public enum ModuleEnum {
    MODULE_UNKNOWN(""),
    MODULE_PAGE_CONTENT("pageContent"),
    MODULE_TABLE_HEAD("tableHead"),
    MODULE_KEYBOARD("keyBoard"),
    MODULE_NAV_BAR("navBar"),
    MODULE_SHARE_PANEL("sharePannel"),
    MODULE_TABLE_CONTENT("tableContent"),
    MODULE_KEY_WORDS_PANEL("keyWordsPannel");
    
    /**
     * This field is public and non-final, so a write affects every use of the constant.
     */
    public String value;

    private ModuleEnum(String value) {
        this.value = value;
    }
}
