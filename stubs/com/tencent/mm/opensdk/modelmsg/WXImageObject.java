// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.WXImageObject), not taken from a
// registry: a shared image (its bytes and/or its local path), as plain data.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;

    public String imagePath;

    public WXImageObject() {
    }

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
