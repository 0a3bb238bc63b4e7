package com.tencent.dreamreader.modules.image;

/**
 * Receives an image task's ImageLoader2.ImageResult on success, on failure and while it loads.
 */
public interface ImageTaskController {
    public void onImageReady(ImageLoader2.ImageResult imageResult);

    public void onImageProgress(ImageLoader2.ImageResult imageResult, int total, int progress);

    public void onImageError(ImageLoader2.ImageResult imageResult);
}
