/*
 * Holds a QQ user profile as Gson fills it from a JSON response; each public field name must match
 * its JSON key exactly, since no name mapping is given.
 */
package com.tencent.dreamreader.components.login.module.base;

import com.google.gson.Gson;

import java.io.Serializable;

public class QQAccountInfo implements Serializable {

    private static final long serialVersionUID = -6989093256889035254L;
    public String vip;
    public int ret;
    public String figureurl_1;
    public String figureurl_qq_2;
    public String figureurl_qq_1;
    public int is_lost;
    public String msg;
    public String city;
    public String figureurl_2;
    public String nickname;
    public String is_yellow_year_vip;
    public String yellow_vip_level;
    public String level;
    public String is_yellow_vip;
    public String province;
    public String gender;
    public String figureurl;
    public String year;

    /**
     * A new Gson is built on each call; null or empty input returns null, and malformed JSON
     * throws.
     */
    public static QQAccountInfo objectFromData(String json) {

        return new Gson().fromJson(json, QQAccountInfo.class);
    }
}
