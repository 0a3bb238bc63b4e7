/*
 * Exposes the compressed, original, general and GIF URLs of one image, as ImageItem provides them.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.entity;

public interface ImageUrlSource {
    public String getImageCompressUrl();
    public String getImageOrigUrl();
    public String getImageUrl();

    /**
     *
     * @return gif的Url地址
     */
    public String getImageGifUrl();
}
