package com.tencent.dreamreader.modules.filedownload.info;

import com.tencent.news.utils.format.Md5Utils;

import java.io.Serializable;

/**
 * 下载信息
 */
public class FDInfo implements Serializable {
    /**
     * Changing this UID makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -7544774079693796574L;

    private String id;                  // 本条下载的id
    private String url;                 // 文件的下载地址
    private String md5;                 // 下载文件的md5
    private String net;                 // 支持下载的联网方式
    private String packageName;         // 应用安装包名字
    private String descText;            // 描述字符串
    private String btnText;             // 按钮文字

    /**
     * Every getter in this class passes its field through Md5Utils.nullToEmpty, while setters store
     * the raw value. Reads therefore always go through that call and never return the stored field
     * directly.
     */
    public String getId() {
        return Md5Utils.nullToEmpty(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return Md5Utils.nullToEmpty(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return Md5Utils.nullToEmpty(md5);
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getNet() {
        return Md5Utils.nullToEmpty(net);
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getPackageName() {
        return Md5Utils.nullToEmpty(packageName);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDescText() {
        return Md5Utils.nullToEmpty(descText);
    }

    public void setDescText(String descText) {
        this.descText = descText;
    }

    public String getBtnText() {
        return Md5Utils.nullToEmpty(btnText);
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }
}
