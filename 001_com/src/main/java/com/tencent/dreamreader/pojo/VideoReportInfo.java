package com.tencent.dreamreader.pojo;

import java.io.Serializable;

/**
 * The report fields a video play sends along, as Gson JSON. "-" marks an absent channel, special
 * or article id.
 */
public class VideoReportInfo implements Serializable {
    public String channelId = "-";
    public String specialID = "-";
    public String newsId = "-";
    public String IMEI;
    public String omgid;
    public String appVersion;
    public String marketId;
    public String uin;
    public String OpenId;
}
