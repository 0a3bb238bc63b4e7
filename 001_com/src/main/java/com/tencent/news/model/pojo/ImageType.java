/*
 * Enumerates image display kinds: single-image modes, splash and extended images, and list image
 * layouts.
 */
package com.tencent.news.model.pojo;

public enum ImageType {

    SMALL_IMAGE,        // 单图（小图模式）
    LARGE_IMAGE,        // 单图（大图模式）
    SPLASH_IMAGE,       // 开屏广告的大图
    EXTENDED_IMAGE,     // 额外子图

    // 列表图片类型
    LIST_IMAGE,
    LIST_THREE_IMAGE,
    LIST_LARGE_IMAGE,
    LIST_ICON_IMAGE,
}
