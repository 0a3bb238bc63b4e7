/*
 * A lazily created singleton that fills in the AbsSoManager settings for three native libraries:
 * the module and zip names, an install directory, the minimum version and the .so file names. It
 * turns a fetched config into a download task. Once installation completes, it loads each library
 * through SoLoaderProxy.
 */
package com.tencent.dreamreader.modules.ffmpeg;

import android.content.Context;

import com.tencent.dreamreader.common.dlSoLoad.AbsSoManager;
import com.tencent.dreamreader.common.dlSoLoad.DynamicSoConfig;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.modules.filedownload.util.DownloadFileHelper;
import com.tencent.dreamreader.modules.filedownload.info.DownloadInfo;
import com.tencent.dreamreader.system.Application;

import java.io.File;

public class FFmpegSoManager extends AbsSoManager {

    private static volatile FFmpegSoManager instance;

    public static FFmpegSoManager getInstance() {
        if (null == instance) {
            synchronized (FFmpegSoManager.class) {
                if (null == instance) {
                    instance = new FFmpegSoManager();
                }
            }
        }
        return instance;
    }

    private FFmpegSoManager() {
        init();
    }

    @Override
    protected void setupConfig() {
        tag = "FFmpegSoManager";
        moduleName = "ffmpeg_so";
        zipFileName = "ffmpeg_so";
        // The app-private directory named after moduleName, with a trailing separator so that file
        // names can be appended to it directly.
        soDir = Application.getInstance().getDir(moduleName, Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
        minVersion = "0.0.1";
    }

    @Override
    protected void setupPaths() {
        soFileNames.add("libffmpeg-core.so");
        soFileNames.add("libffmpeg-invoke.so");
        soFileNames.add("libaudiokit.so");
    }

    @Override
    protected DownloadInfo createDownloadInfo(DynamicSoConfig config) {
        // The download task carries the config's url and md5 together with this manager.
        return DownloadFileHelper.createSoTask(config.getUrl(), config.getMd5(), this);
    }

    @Override
    protected void onStatusChanged(String status, DynamicSoConfig config) {

    }

    @Override
    protected void onInstalled() {
        LogUploader.logDebug(tag, "FFmpeg 动态链接库安装完成，开始加载so库");
        // Loads the same three names that setupPaths registers. SoLoaderProxy's loader is built
        // around this manager's singleton.
        SoLoaderProxy.getInstance().loadLibrary("libffmpeg-core.so");
        SoLoaderProxy.getInstance().loadLibrary("libffmpeg-invoke.so");
        SoLoaderProxy.getInstance().loadLibrary("libaudiokit.so");
    }
}
