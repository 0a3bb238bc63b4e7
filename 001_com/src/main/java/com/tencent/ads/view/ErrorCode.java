/*
 * Names numeric result codes for ad requests and playback, each paired with a fixed message
 * constant, and holds one code and message pair per instance. The hundreds digit groups the codes
 * by stage: request results and preconditions (1xx), checks on the returned ad (2xx), playback
 * (3xx), material downloads (4xx), server requests (5xx) and targeting limits (6xx). An instance
 * only stores what its constructor is given.
 */
package com.tencent.ads.view;

public class ErrorCode {
    
    // 请求广告结果返回
    public static final int EC100 = 100;
    /**
     * EC100 marks success; EC101 and EC102 are request outcomes that carry no playable ad.
     */
    public static final String EC100_MSG = "OK.";
    public static final int EC101 = 101;
    public static final String EC101_MSG = "no ad for this vid.";
    public static final int EC102 = 102;
    public static final String EC102_MSG = "ad type not support mainly for TV.";
    /* 103-109 尚未使用 */
    
    // 请求广告过程中，前置条件不满足时的错误码
    public static final int EC110 = 110;
    /**
     * Codes 110 to 122 report a precondition that stopped the request before any ad was fetched.
     */
    public static final String EC110_MSG = "os version too low.";
    public static final int EC111 = 111;
    public static final String EC111_MSG = "ad service has been set to false.";
    public static final int EC112 = 112;
    public static final String EC112_MSG = "net status is not wifi.";
    public static final int EC113 = 113;
    /**
     * Covers a null request as well as a null or empty vid.
     */
    public static final String EC113_MSG = "request is null or vid is null or vid is empty.";
    public static final int EC115 = 115;
    public static final String EC115_MSG = "no ad due to cache video.";
    public static final int EC116 = 116;
    public static final String EC116_MSG = "no ad due to operating closed.";
    public static final int EC119 = 119;
    public static final String EC119_MSG = "no ad due to hot video.";
    public static final int EC120 = 120;
    public static final String EC120_MSG = "no ad for continued play.";
    public static final int EC121 = 121;
    public static final String EC121_MSG = "no ad due to mini view.";
    public static final int EC122 = 122;
    public static final String EC122_MSG = "no ad due to WHYME VIDEO.";
    
    // request成功后，广告对象的判定错误码
    public static final int EC200 = 200;
    /**
     * From here on the request itself succeeded, and the code gives the reason the ad was rejected
     * or failed.
     */
    public static final String EC200_MSG = "User is vip.";
    public static final int EC230 = 230;
    /**
     * Declared next to EC200 rather than in numeric order because both concern the vip user.
     */
    public static final String EC230_MSG = "User is vip with Ad.";
    public static final int EC201 = 201;
    /**
     * Codes 201, 202 and 203 mark which step of the vid to adid to oid to ad-video-vid lookup
     * failed.
     */
    public static final String EC201_MSG = "transform adid from video vid failed.";
    public static final int EC202 = 202;
    public static final String EC202_MSG = "transform oid from adid failed.";
    public static final int EC203 = 203;
    public static final String EC203_MSG = "transform ad video vid from oid failed.";
    public static final int EC204 = 204;
    public static final String EC204_MSG = "player played ad failed.";
    public static final int EC205 = 205;
    /**
     * The five seconds appears only in the message text; no timeout is enforced here.
     */
    public static final String EC205_MSG = "ad request is timeout, e.g. 5 seconds.";
    public static final int EC206 = 206;
    public static final String EC206_MSG = "Frequency control.";
    public static final int EC207 = 207;
    public static final String EC207_MSG = "AD is closed by partner.";
    public static final int EC208 = 208;
    public static final String EC208_MSG = "AD request is closed by user.";
    public static final int EC220 = 220;
    public static final String EC220_MSG = "Convert pause ad image failed.";
    
    // player播放广告过程中的错误码
    public static final int EC300 = 300;
    /**
     * Playback-stage codes: 300 means the app cancelled the request, and 301 means the ad was
     * never played.
     */
    public static final String EC300_MSG = "ad request is canceled by app.";
    public static final int EC301 = 301;
    public static final String EC301_MSG = "ad not played.";
    
    // 请求广告素材资源时的错误码
    public static final int EC401 = 401;
    /**
     * Material download and parsing codes: 401 is a checksum mismatch, 402 a failed XML parse, and
     * 403 a config read timeout.
     */
    public static final String EC401_MSG = "md5 does not match.";
    public static final int EC402 = 402;
    public static final String EC402_MSG = "parse xml document failed.";
    public static final int EC403 = 403;
    public static final String EC403_MSG = "timeout for read config file from server.";

    // 从Server端请求广告的错误码
    public static final int EC504 = 504;
    /**
     * Server-side codes, declared in the order 504, 502, 505: 504 means no connection, 502 means a
     * reply that held no usable ad, and 505 is an internal failure.
     */
    public static final String EC504_MSG = "The ad request was unsuccessful due to network connectivity.";
    public static final int EC502 = 502;
    public static final String EC502_MSG = "ad request is successful, but no ad was returned due to problems such as xml parsing.";
    public static final int EC505 = 505;
    public static final String EC505_MSG = "Something happened wrong internally.";
    
    // ad target related
    public static final int EC601 = 601;
    /**
     * Targeting limits that block an otherwise valid ad, such as a daily cap, a minimum interval
     * or a video that is too short.
     */
    public static final String EC601_MSG = "Maximum ad play frequency per day reached.";
    public static final int EC602 = 602;
    public static final String EC602_MSG = "No proper ad due to same ad interval control.";
    public static final int EC603 = 603;
    public static final String EC603_MSG = "Minimum ad play interval not reached.";
    public static final int EC604 = 604;
    public static final String EC604_MSG = "MaxAdAmount is 0.";
    public static final int EC605 = 605;
    public static final String EC605_MSG = "The duration of current video is shorter than the MinVideoDurationForAd.";
    
    /**
     * The no-argument constructor leaves code 0 and an empty message, and 0 matches none of the
     * constants above.
     */
    private int code = 0;
    private String msg = "";
    
    public ErrorCode() {}
    
    /**
     * The code and message are not checked against each other; callers pair them by convention, as
     * in new ErrorCode(EC101, EC101_MSG).
     */
    public ErrorCode(int code, String message) {
        this.code = code;
        msg = message;
    }
    
    public int getCode() {
        return code;
    }
    
    public String getMsg() {
        return msg;
    }
}
