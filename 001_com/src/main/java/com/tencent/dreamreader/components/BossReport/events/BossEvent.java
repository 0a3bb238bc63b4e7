/*
 * Shared base holding page and page name, both defaulting to the unknown page.
 */
package com.tencent.dreamreader.components.BossReport.events;

import com.tencent.dreamreader.components.BossReport.enums.PageEnum;

public abstract class BossEvent {
    public PageEnum page = PageEnum.PAGE_UNKNOWN;//页面
    public String pageName = PageEnum.PAGE_UNKNOWN.value;//页面名称
}
