// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.WXMediaMessage), not taken from a
// registry: the shared message (title, description, thumbnail, media), as plain data.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {

    /** WeChat takes thumbnails of at most 32 KB. */
    public static final int THUMB_LENGTH_LIMIT = 32768;

    public String title;

    public String description;

    public byte[] thumbData;

    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Keeps the bitmap as JPEG bytes in thumbData at once, so the caller may recycle it afterwards.
     */
    public final void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }

    /** What a message carries: a web page, an image, music or a file. */
    public interface IMediaObject {
    }
}
