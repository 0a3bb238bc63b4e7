package com.tencent.dreamreader.modules.image;

/**
 * Controls which listeners receive an image task's ImageLoader2.ImageResult.
 */
public interface ImageTaskController {
    public void addListener(ImageLoader2.ImageResult imageResult);

    public void addListenerWithSize(ImageLoader2.ImageResult imageResult, int width, int height);

    public void removeListener(ImageLoader2.ImageResult imageResult);
}
