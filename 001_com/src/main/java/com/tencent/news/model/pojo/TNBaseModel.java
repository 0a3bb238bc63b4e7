/*
 * Serializable base for response models that carry a return code, an error message and optional
 * error tips. A response counts as correct only when ret is 0, and ret starts at -1, so
 * isDataRight stays false until a 0 is stored.
 */
package com.tencent.news.model.pojo;

import java.io.Serializable;

public class TNBaseModel implements Serializable {

    private static final long serialVersionUID = 4998552566617495632L;

    /**
     * ret字段的值
     */
    public int ret = -1;

    /**
     * errmsg字段值
     */
    public String errmsg = "";
    /**
     * 错误提示
     */
    public ErrorTips errorTips;

    public static class ErrorTips implements Serializable {
        private static final long serialVersionUID = 9048469003013635608L;
        public String info;// 提示文案
        public int showType;// 展示方式
    }

    public int getRet() {
        return ret;
    }

    public boolean isDataRight() {
        return ret == 0;
    }

    public String getErrMsg() {
        return errmsg;
    }

}
