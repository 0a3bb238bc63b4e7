/*
 * Per-request image fields: url or resource id, target size and a local flag; memClass is set once
 * from the screen height.
 */
package com.tencent.news.job.image.config;

import com.tencent.news.utils.platform.ScreenUtils;

public class ImageParams {
    public static final int memClass = ScreenUtils.getScreenHeight();
    public String url;
    public int resId;
    public int width;
    public int height;
    public boolean local;
}
