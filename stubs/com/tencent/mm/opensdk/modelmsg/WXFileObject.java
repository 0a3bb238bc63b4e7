// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.WXFileObject), not taken from a
// registry: a shared file (its path and the size limit it is sent under), as plain data.
package com.tencent.mm.opensdk.modelmsg;

public class WXFileObject implements WXMediaMessage.IMediaObject {

    public String filePath;

    public int contentLengthLimit = 10485760;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setContentLengthLimit(int limit) {
        this.contentLengthLimit = limit;
    }
}
