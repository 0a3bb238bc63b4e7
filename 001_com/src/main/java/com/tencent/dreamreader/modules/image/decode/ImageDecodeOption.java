package com.tencent.dreamreader.modules.image.decode;

/**
 * Decode option an image view is given: round the corners by cornerRadius pixels.
 */
public class ImageDecodeOption {
    public boolean roundCorner;
    public int cornerRadius;
}
