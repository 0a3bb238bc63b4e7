/*
 * Serializable response holding a return code, an FDInfo array and a version string. Each getter
 * guards against an unset field instead of returning the raw value.
 */
package com.tencent.dreamreader.modules.filedownload.info;

import com.tencent.news.utils.format.Md5Utils;

import java.io.Serializable;

/**
 * 下载信息列表数据
 */
public class FDListData implements Serializable {
    private static final long serialVersionUID = -5620395148352615794L;

    private String ret;                     // 返回码
    private FDInfo[] appList;               // 应用列表
    private String version;                 // 版本号
    public String getRet() {
        return Md5Utils.nullToEmpty(ret);
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getVersion() {
        // Unlike ret, a missing version reads as "0" rather than empty.
        return Md5Utils.nullToZero(version);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public FDInfo[] getAppList() {
        // A null array is replaced by an empty one and stored, so later calls return the same
        // instance and callers can iterate without a null check.
        if (appList == null) {
            appList = new FDInfo[0];
        }
        return appList;
    }

    public void setAppList(FDInfo[] appList) {
        this.appList = appList;
    }
}
