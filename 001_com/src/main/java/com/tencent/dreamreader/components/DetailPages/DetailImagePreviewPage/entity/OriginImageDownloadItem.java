/*
 * Holds the mutable progress of downloading one original image: a status code from the constants
 * below, total and downloaded sizes, a listener and the loader result, all as public fields that
 * callers read and write directly.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.entity;

import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.ImagePreviewAdapter;
import com.tencent.dreamreader.modules.image.ImageLoader2;

import java.io.Serializable;

/**
 * 保存原图的下载图片information
 */
public class OriginImageDownloadItem implements Serializable{
    private static final long serialVersionUID = -1638232354619216251L;

    public static final int STATUS_NEED_START = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_DOWNLOAD_COMPLETE = 3;
    public static final int STATUS_BTN_DELAY_COMPLETE = 4;
    /**
     * STATUS_NONE is 0, the default of an int field, so a newly created item starts with no
     * status.
     */
    public static final int STATUS_NONE = 0;

    public ImagePreviewAdapter.OriginImageListener mOriginalImageListener;

    public int mOriginalImageStatus;
    public int mDataSize;
    //当前已下载数值
    public int mDownloadSize;

    public ImageLoader2.ImageResult mImageContainer;
}
