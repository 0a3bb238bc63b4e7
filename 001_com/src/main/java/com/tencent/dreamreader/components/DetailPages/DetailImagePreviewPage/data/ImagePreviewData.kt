/*
 * Parses the image preview page's launch Bundle into the display, GIF and original URL lists plus
 * a starting index. All parsing happens in the constructor, and outside code can only read the
 * lists. It also holds the per-position item list and the original-download states that the data
 * model fills in later.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.data

import android.os.Bundle
import com.tencent.dreamreader.components.BaseDataModule.BasePageParams
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.entity.ImageUrlSource
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.entity.OriginImageDownloadItem
import java.util.HashMap

/**
 * Function: 图集数据
 */
class ImagePreviewData(bundle: Bundle) : BasePageParams(bundle) {

    var imageList: ArrayList<String>? = ArrayList<String>() //图片链接
        private set
    var gifList: ArrayList<String>? = ArrayList<String>() //GIF链接
        private set
    var origList: ArrayList<String>? = ArrayList<String>() //原图链接
        private set

    var index: Int = -1 // 索引
        private set


    val imageItems = ArrayList<ImageUrlSource>()
    /**
     * Keyed by item position. A later put for the same position replaces the earlier entry.
     */
    private val originDownloads = HashMap<Int, OriginImageDownloadItem>()

    init {
        imageList = bundle.getStringArrayList("image_preview_key_image_list")
        gifList = bundle.getStringArrayList("image_preview_key_gif_list")
        origList = bundle.getStringArrayList("image_preview_key_orig_list")
        index = bundle.getInt("image_preview_key_index", -1)
        // A missing key yields -1, and any negative index is clamped to 0. For example, -1 becomes
        // 0 and 3 stays 3. No upper bound against the list size is applied.
        index = Math.max(index, 0)
        if (gifList == null)
            // ArrayList(n) only reserves capacity, so this substitute GIF list is empty and no
            // item will receive a GIF URL.
            gifList = ArrayList(imageList?.size ?: 0)
    }

    fun putOriginDownload(i: Int, downloadItem: OriginImageDownloadItem) {
        originDownloads.put(i, downloadItem)
    }


}
