/*
 * Holds a WeChat OAuth result, either an error code and message or an openid with access and
 * refresh tokens, plus the local time it was saved. Getters pass the raw fields through Md5Utils
 * so callers get normalized strings, and isAvailable() judges the login usable from those
 * normalized values.
 */
package com.tencent.dreamreader.components.login.module.wx;

import com.tencent.news.utils.format.Md5Utils;

import java.io.Serializable;

public class WeixinOAuth implements Serializable {

    private static final long serialVersionUID = 6058578110407501924L;

    private String errcode;
    private String errmsg;

    private String openid;
    private String access_token;
    private String expires_in;
    private String refresh_token;
    private String scope;

    private String unionid;

    private long saveTime;   // 保存到本地的时刻

    public String getAccess_token() {
        return Md5Utils.nullToEmpty(this.access_token);
    }

    public String getErrcode() {
        return Md5Utils.nullToEmpty(this.errcode);
    }

    public String getErrmsg() {
        return Md5Utils.nullToEmpty(this.errmsg);
    }

    public String getExpires_in() {
        return Md5Utils.nullToZero(this.expires_in);
    }

    public String getOpenid() {
        // The openid is trimmed here, and isAvailable() tests this trimmed value.
        return Md5Utils.nullToEmpty(this.openid).trim();
    }

    public String getRefresh_token() {
        return Md5Utils.nullToEmpty(this.refresh_token);
    }

    public Long getSaveTime() {
        return this.saveTime;
    }

    public void setAccess_token(String accessToken) {
        this.access_token = accessToken;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * Unboxes into a primitive field, so passing null throws NullPointerException.
     */
    public void setSaveTime(Long saveTime) {
        this.saveTime = saveTime;
    }

    /**
     * Needs both a non-empty openid and a non-empty access token; errcode is not checked.
     */
    public boolean isAvailable() {
        return this.getOpenid().length() > 0 && this.getAccess_token().length() > 0;
    }

    public String getUnionid() {
        return Md5Utils.nullToEmpty(this.unionid);
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

}
