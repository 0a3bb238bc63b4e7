package com.tencent.dreamreader.components.ImagePreview

import com.tencent.dreamreader.components.Record.publish.OriginalImage

/**
 * 图片预览页面所发出的Event
 */
data class ImagePreviewEvent(val operate: Int, val originalImage: OriginalImage?)
