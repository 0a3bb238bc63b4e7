// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.WXMusicObject), not taken from a
// registry: shared music (its page and its audio), as plain data.
package com.tencent.mm.opensdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {

    public String musicUrl;

    public String musicDataUrl;
}
