package com.tencent.ads.data;

import java.util.ArrayList;

/**
 * Stand-in for the ad SDK's description of an ad video (data.AdVideoItem): whether it streams,
 * its URLs and its duration.
 */
public class AdVideoItem {

    private final boolean streaming;
    private final ArrayList<String> urlList;
    private final long duration;

    public AdVideoItem(boolean streaming, ArrayList<String> urlList, long duration) {
        this.streaming = streaming;
        this.urlList = urlList;
        this.duration = duration;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    public long getDuration() {
        return duration;
    }
}
