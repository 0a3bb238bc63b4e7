/*
 * Configures the shared dynamic native-library module for the video player on top of
 * `AbsSoManager`. The manager is a lazily created singleton and its constructor calls `init()`.
 * The overrides supply what the base needs: module, zip and directory settings with a minimum
 * version, the two library file names, a download task built from the remote config's URL and MD5,
 * and a report event for each status change. Installation needs no extra step.
 */
package com.tencent.dreamreader.modules.video.so;

import com.tencent.dreamreader.common.dlSoLoad.AbsSoManager;
import com.tencent.dreamreader.common.dlSoLoad.DynamicSoConfig;
import com.tencent.dreamreader.modules.filedownload.info.DownloadInfo;
import com.tencent.dreamreader.modules.filedownload.util.DownloadFileHelper;
import com.tencent.dreamreader.report.boss.BossReportBuilder;
import com.tencent.dreamreader.system.Application;

import java.io.File;

public class VideoSoManager extends AbsSoManager {
    /**
     * `volatile` makes the double-checked locking in `loadLocalConfig` safe, because another
     * thread cannot see a partly built instance through this field.
     */
    private static volatile VideoSoManager instance;

    /**
     * Despite the name, this returns the singleton; the outer null check avoids taking the lock
     * after the first creation.
     */
    public static VideoSoManager loadLocalConfig() {
        if (instance == null) {
            synchronized (VideoSoManager.class) {
                if (instance == null) {
                    instance = new VideoSoManager();
                }
            }
        }
        return instance;
    }

    private VideoSoManager() {
        init();
    }

    @Override // com.tencent.dreamreader.common.dlSoLoad.AbsSoManager
    protected void setupConfig() {
        this.tag = "VideoSoManager";
        this.moduleName = "video_so";
        this.zipFileName = "video_so";
        // `getDir` with mode 0 (`Context.MODE_PRIVATE`) names a private app directory after the
        // module and creates it if missing; the trailing separator lets file names be appended
        // directly.
        this.soDir = Application.getInstance().getDir(this.moduleName, 0).getAbsolutePath() + File.separator;
        this.minVersion = "1.1.0";
    }

    @Override // com.tencent.dreamreader.common.dlSoLoad.AbsSoManager
    protected void setupPaths() {
        // Both library names are added to the base class's list each time this hook runs.
        this.soFileNames.add("libTxCodec_neon_news.so");
        this.soFileNames.add("libPlayerCore_neon_news.so");
    }

    @Override // com.tencent.dreamreader.common.dlSoLoad.AbsSoManager
    protected DownloadInfo createDownloadInfo(DynamicSoConfig dynamicSoConfig) {
        // The config's MD5 goes into the download task together with its URL, and this manager is
        // passed as the last argument.
        return DownloadFileHelper.createSoTask(dynamicSoConfig.getUrl(), dynamicSoConfig.getMd5(), this);
    }

    @Override // com.tencent.dreamreader.common.dlSoLoad.AbsSoManager
    protected void onStatusChanged(String state, DynamicSoConfig dynamicSoConfig) {
        // Each status change sends one report event carrying the config's version and the new
        // state string.
        new BossReportBuilder("boss_video_so_download").put2((Object) "so_version", (Object) dynamicSoConfig.getVersion()).put2((Object) "so_download_state", (Object) state).send();
    }

    @Override // com.tencent.dreamreader.common.dlSoLoad.AbsSoManager
    protected void onInstalled() {
    }
}
