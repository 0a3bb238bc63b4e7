package com.tencent.qqlive.mediaplayer.api;

/**
 * Stand-in for the video SDK's user description (TVK_UserInfo): login values the app sets,
 * kept as plain fields.
 */
public class TVK_UserInfo {

    public enum LOGINTYPE {
        LOGIN_QQ, LOGIN_WX, OTHERS
    }

    private String loginCookie;
    private String uin;
    private String wxOpenID;
    private LOGINTYPE loginType = LOGINTYPE.OTHERS;
    private String openId;
    private String accessToken;
    private String oauthConsumeKey;
    private String pf;

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getUin() {
        return uin;
    }

    public void setWx_openID(String wxOpenID) {
        this.wxOpenID = wxOpenID;
    }

    public void setLogintype(LOGINTYPE loginType) {
        this.loginType = loginType;
    }

    public void setOpenApi(String openId, String accessToken, String oauthConsumeKey, String pf) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.oauthConsumeKey = oauthConsumeKey;
        this.pf = pf;
    }
}
