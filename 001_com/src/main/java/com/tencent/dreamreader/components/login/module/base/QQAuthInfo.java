/*
 * Holds QQ login authorization data (openid, tokens, expiry and timing values) as Gson fills it
 * from JSON whose keys match the field names.
 */
package com.tencent.dreamreader.components.login.module.base;

import com.google.gson.Gson;

import java.io.Serializable;

public class QQAuthInfo implements Serializable {

    private static final long serialVersionUID = -6709614553403540133L;
    public String pfkey;
    public int ret;
    public long query_authority_cost;
    public long authority_cost;
    public String openid;
    public long expires_in;
    public String pay_token;
    public String pf;
    public long expires_time;
    public String msg;
    public String access_token;
    public long login_cost;

    /**
     * Null or empty JSON yields null rather than an empty object.
     */
    public static QQAuthInfo objectFromData(String json) {

        return new Gson().fromJson(json, QQAuthInfo.class);
    }
}
