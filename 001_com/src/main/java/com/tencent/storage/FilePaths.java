/*
 * Builds absolute path strings for the app's storage folders and files from
 * PlatformUtils.getRootDir(). The static block runs init when the class loads, then sets the file
 * provider authority and then videoDir. The order matters because child paths read their parents:
 * dataDir comes before pushDir, tempDir and versionedDataDir, and versionedDataDir comes before
 * read24HoursDir and the paths in initOlDirs. Folder values end in "/" so names can be appended
 * directly.
 */
package com.tencent.storage;

import com.tencent.base.AppContext;
import com.tencent.news.utils.Log2;
import com.tencent.news.utils.platform.PlatformUtils;

/**
 * 存储文件路径定义
 *
 */
public class FilePaths {

    /**
     * Child paths are joined to this value by plain concatenation, so it needs its own trailing
     * separator.
     */
    public static String rootDir;
    public static String ROOT_DIR;
    // The same folders under the names other callers use
    public static String LOG_DIR;
    public static String TEMP_DIR;
    public static String RECORD_DIR;
    public static String SPECIAL_EFFECT_DIR;
    public static String BGM_DIR;
    public static String LOCAL_BGM_DIR;
    public static String MARKET_DIR;
    public static String readerDir;
    public static String syncDir;
    public static String logDir;
    public static String compressedLogFile;
    public static String cellDir;
    public static String detailDir;
    public static String downloadDir;
    public static String pushDir;
    public static String tempDir;
    public static String favorDir;
    public static String dataDir;
    public static String newsLogDir;
    public static String onlineLogDir;
    public static String ttsDir;
    public static String recordDir;
    public static String audioChannelDir;
    public static String channelBarSkinDir;
    public static String specialEffectDir;
    public static String bgmDir;
    public static String localBgmDir;
    public static String splashDir;
    public static String onlineLogAdDir;
    public static String onlineLogVideoDir;
    public static String olListFile;
    public static String olDir;
    public static String olDetailDir;
    public static String olSpecialReportDir;
    public static String uzDir;
    public static String gzDir;
    public static String versionedDataDir;
    public static String doTmpFile;
    public static String stampListFile;
    public static String textMoreListFile;
    public static String imageMoreListFile;
    public static String historyListFile;
    public static String mediaDir;
    public static String rssDir;
    public static String channelDir;
    public static String homeDir;
    public static String reqsDir;
    public static String newsMsgDir;
    public static String specialReportCacheDir;
    public static String videoDir;
    public static String webViewScreenShotDir;
    public static String marketDir;
    public static String dolfDir;
    public static String faceHistoryListFile;
    public static String tnPlayerLogDir;
    public static String dooImageFile;
    public static String roseCellImageFile;
    public static String read24HoursDir;
    public static String userActionTraceDir;
    public static String appName = "ExampleApp";
    /**
     * Assigned once, in the static block, as the package name plus ".file_provider"; for example,
     * com.example.app gives "com.example.app.file_provider".
     */
    public static final String fileProviderAuthority;

    static{
        // init must run first because videoDir reads dataDir. videoDir is set only here, so a
        // later call to init leaves it pointing at the old dataDir.
        FilePaths.init();
        // This requires AppContext's application to be ready by the time this class is first used.
        fileProviderAuthority = AppContext.getApplication().getPackageName() + ".file_provider";
        FilePaths.videoDir = FilePaths.dataDir + "video/";
    }

    /**
     * This is public, so it can be called again to recompute the paths; it reassigns every field
     * it sets, apart from those in initOlDirs when test mode is on.
     */
    public static void init(){

        rootDir = PlatformUtils.getRootDir();
        ROOT_DIR = rootDir;

        logDir = rootDir + "log/";
        compressedLogFile = rootDir + "compressLog.zip";

        readerDir = rootDir + "reader/";
        syncDir = rootDir + "sync/";
        favorDir = rootDir + "favor/";

        cellDir = rootDir + "cell/";
        downloadDir = rootDir + "download/";

        // dataDir must be set before pushDir, tempDir and versionedDataDir, which are built on it.
        dataDir = rootDir + "data/";

        newsLogDir = rootDir + "NewsLog/";

        onlineLogDir = rootDir + "onlinelog/";
        ttsDir = rootDir + "tts/";
        recordDir = rootDir + "record/";
        specialEffectDir = rootDir + "SpecialEffect/";
        bgmDir = rootDir + "bgm/";
        localBgmDir = rootDir + "localBgm/";
        splashDir = rootDir + "splash/";
        onlineLogAdDir = rootDir + "onlinelog4Ad/";

        tnPlayerLogDir = rootDir + "TNPlayer/log/";

        onlineLogVideoDir = rootDir + "onlinelog4video/";

        userActionTraceDir = rootDir + "UserActionTrace/";

        pushDir = dataDir + "push/";
        tempDir = dataDir + "temp/";

        // The aliases copy the current values, so they must come after their lowercase fields;
        // reassigning a lowercase field later leaves its alias unchanged.
        LOG_DIR = logDir;
        TEMP_DIR = tempDir;
        RECORD_DIR = recordDir;
        SPECIAL_EFFECT_DIR = specialEffectDir;
        BGM_DIR = bgmDir;
        LOCAL_BGM_DIR = localBgmDir;

        audioChannelDir = rootDir + "audiochannel/";

        channelBarSkinDir = rootDir + "channelBarSkin/";

        // For example, root "/r/" and cached version code 123 give "/r/data/123/", so a new
        // version code moves every path built on this folder.
        versionedDataDir = dataDir + AppContext.getCachedVersionCode() + "/";

        read24HoursDir = versionedDataDir + "read24hours/";

        // 测试模式下不初始化以下路径
        if (!AppContext.isTestMode()) {
            // In test mode these fields stay null, or keep their values from an earlier init, and
            // this includes MARKET_DIR and dolfDir.
            initOlDirs();
        }
    }

    private static void initOlDirs() {
        // This sits under cellDir rather than versionedDataDir, but it still carries the version
        // code.
        webViewScreenShotDir = cellDir + AppContext.getCachedVersionCode() + "/WebViewScreenShot/";

        olDir = versionedDataDir + "ol/";
        // A file inside olDir, not a folder, so it has no trailing "/".
        olListFile = olDir + "ol.ls";
        uzDir = olDir + "uz/";
        gzDir = olDir + "gz/";

        olSpecialReportDir = olDir + "specialreport/";
        olDetailDir = olDir + "detail/";
        detailDir = versionedDataDir + "detail/";
        channelDir = versionedDataDir + "channel/";
        homeDir = versionedDataDir + "home/";
        reqsDir = versionedDataDir + "reqs/";
        // These entries are files that share the "do/" subfolder of versionedDataDir.
        doTmpFile = versionedDataDir + "do/tmp";
        stampListFile = versionedDataDir + "do/stamp.list";
        textMoreListFile = versionedDataDir + "do/textmore.list";
        imageMoreListFile = versionedDataDir + "do/imagemore.list";
        historyListFile = versionedDataDir + "do/history.list";
        faceHistoryListFile = versionedDataDir + "do/facehistory.list";
        dooImageFile = versionedDataDir + "do/doo.jpg";
        rssDir = versionedDataDir + "rss/";
        mediaDir = rssDir + "media/";

        newsMsgDir = versionedDataDir + "newsmsg/";

        specialReportCacheDir = versionedDataDir + "specialreport/";

        // marketDir is built on rootDir, yet it is set only here, so test mode leaves it null.
        marketDir = rootDir + "market/";
        MARKET_DIR = marketDir;
        // This path has its own base, PlatformUtils.getExternalDir(), rather than rootDir.
        dolfDir = PlatformUtils.getExternalDir() + "dolf/";

        roseCellImageFile = versionedDataDir + "do/rosecell.jpg";
        Log2.info("Constants", "初始化存储变量 " + dataDir);
    }

    /**
     * Reading this loads the class first, so init has already run and the value is dataDir plus
     * "temp/".
     */
    public static String getTempDir(){
        return tempDir;
    }
}
