/*
 * Keeps the paged list's process-wide settings in one instance built at class load, so getInstance
 * never returns null.
 */
package com.tencent.news.recyclepager.config;

/**
 * 分页列表的全局配置
 */
public class PagerConfig {

    private static final PagerConfig instance = new PagerConfig();

    /** 列表项的默认视图类型 */
    private int viewType;

    public static PagerConfig getInstance() {
        return instance;
    }

    public int getViewType() {
        return viewType;
    }
}
