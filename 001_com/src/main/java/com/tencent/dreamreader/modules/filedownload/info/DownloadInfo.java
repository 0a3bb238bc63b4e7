/*
 * Mutable description of one download: source URL, save location, display texts, and flags for
 * resume, background mode, overwrite and verification. The long constructor fills only the fields
 * it takes; the others keep their defaults, such as bufferSize 512 and false for autoInstall and
 * signature.
 */
package com.tencent.dreamreader.modules.filedownload.info;

public class DownloadInfo {

    public String url = null; // 下载资源地址
    public String savePath = null;
    public String filePath; // 下载文件保存路径
    public String fileName; // 文件名
    public String netType = "0"; // 下载的网络情况
    public String description; // 显示名称
    public String btnText; // 显示按钮文字
    public String descText; // 显示描述文字
    public String packageName; // 安装包名

    public boolean resumable = false;  //是否支持断点续传
    public boolean silent = false;  //是否启动后台下载
    public int bufferSize = 512;  //下载缓冲区大小
    public boolean overwrite = false;  //是否覆盖已有文件
    public boolean autoInstall = false;  //是否直接启动安装下载的APK
    public boolean verified = false;  //是否需要MD5验证
    public boolean signature = false;  //完成时是否按md5校验文件（verified为签名校验）
    public String md5;  //md5
    public String iconUrl;  //下载的iconUrl
    public String title;  //下载显示的title
    public String versionName;  // 安装包的version
    public String extraUrl;
    public String extraDescription;

    /**
     * downloadPath goes into filePath; savePath is not set by this constructor and stays null.
     */
    public DownloadInfo(String urlpath, String downloadPath, String fileN, String net, String desc, String btn, String note, boolean isResume, boolean isSilent, boolean isOverwrite, boolean needVerfy) {
        url = urlpath;
        filePath = downloadPath;
        fileName = fileN;
        netType = net;
        description = desc;
        btnText = btn;
        descText = note;

        resumable = isResume;
        silent = isSilent;
        overwrite = isOverwrite;
        verified = needVerfy;
    }

    public DownloadInfo(){
    }

    /**
     * -1 marks an index that has not been assigned yet.
     */
    private int index = -1;

    /**
     * Only the first real assignment sticks: setIndexOnce(3) then setIndexOnce(5) leaves 3, while
     * passing -1 keeps it unassigned so a later call can still set it.
     */
    public void setIndexOnce(int index){
        if (this.index == -1){
            this.index = index;
        }
    }
}
