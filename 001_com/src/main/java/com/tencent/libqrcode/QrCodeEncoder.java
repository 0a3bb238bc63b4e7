/*
 * Encodes a string into a square QR code bitmap with black modules on white. QRCodeWriter produces
 * a bit matrix of the requested size, using UTF-8 and a one-module margin. Each bit then becomes
 * one ARGB pixel. Bad input or a failed encoding returns null instead of throwing.
 */
package com.tencent.libqrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a link as a square black-on-white QR code bitmap of the given size in pixels.
 */
public class QrCodeEncoder {

    public static Bitmap encode(String content, int size) {
        // Returns null for null or empty content, or for a size of 0 or less.
        if (content == null || content.isEmpty() || size <= 0) return null;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The quiet zone is one module wide instead of ZXing's larger default.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The bitmap takes the matrix's own dimensions, which ZXing sizes to the requested
            // width and height.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row, so (x, y) sits at index y * width + x.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // A content string too long to encode ends up here and yields null.
            e.printStackTrace();
            return null;
        }
    }
}
