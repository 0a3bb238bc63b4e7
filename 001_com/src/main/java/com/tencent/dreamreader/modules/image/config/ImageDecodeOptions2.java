/*
 * Plain holder of per-request decode options such as minimum size, bitmap config, GIF handling,
 * caching and corner rounding; callers set the public fields directly.
 */
package com.tencent.dreamreader.modules.image.config;

import android.graphics.Bitmap;

import com.tencent.news.utils.platform.ScreenUtils;

public class ImageDecodeOptions2 {
    /**
     * Read once at class load, so it keeps the screen width from that moment.
     */
    public static final int MAX_SIZE = ScreenUtils.getScreenWidth();
    public int minWidth = 0;
    public int minHeight = 0;
    public Bitmap.Config bitmapConfig;
    public boolean decodeAsGif = false;
    /**
     * 是否允许等比例缩小增大;
     */
    public boolean allowDownsample = false;

    public boolean useCache = false;
    //渐进加载
    public boolean progressive = false;
    //圆角半径，-1 表示裁成圆形
    public int cornerRadius = -1;

    public boolean cacheEnabled = true;
    public String cacheKey;

}
