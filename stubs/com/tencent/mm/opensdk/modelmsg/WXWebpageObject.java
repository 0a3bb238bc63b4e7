// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.WXWebpageObject), which the owner's
// rule keeps out of the build: a shared web page, as plain data.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
