// Stand-in for the QQ Connect SDK (com.tencent.connect), which no registry serves: the token that
// Tencent.getQQToken() hands to UserInfo, holding what Tencent.setAccessToken/setOpenId were given.
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;

    private String accessToken;

    private String expiresIn;

    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
