/*
 * Describes one library zip to download and install; AbsSoManager stores it as JSON, and its md5
 * also names the install directory.
 */
package com.tencent.dreamreader.common.dlSoLoad;

import java.io.Serializable;

public class DynamicSoConfig implements Serializable {

    private static final long serialVersionUID = 6436707313036788956L;

    public String version;
    public String url;
    public String md5;
    /**
     * When true, url is a local zip path that is copied directly instead of downloaded.
     */
    public boolean isLocal;

    //是否允许在4G情况下下载
    public boolean canDownloadIn4G = true;
    //是否允许根据remote config下发的so版本进行更新
    public boolean isOpen = true;

    public String getMd5() {
        return md5;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isCanDownloadIn4G() {
        return canDownloadIn4G;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
