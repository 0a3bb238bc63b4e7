/*
 * Base class for managers that fetch, verify and install native library zips on demand. A fetched
 * DynamicSoConfig must be valid and newer than the installed config (or nothing is installed). It
 * is then downloaded, md5-checked, copied into a per-md5 directory under soDir, checked again,
 * unpacked keeping only names in soFileNames, and recorded as the installed config. That installed
 * config lives in the module's SharedPreferences and is cached in cachedConfig, read by getConfig
 * and replaced by saveInstallConfig under the same lock. Subclasses fill the fields in setupConfig
 * before init checks them, runs setupPaths and loads the installed config; each step is reported
 * through onStatusChanged flags.
 */
package com.tencent.dreamreader.common.dlSoLoad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.tencent.storage.FilePaths;
import com.tencent.dreamreader.SharePreference.CommonPrefs;
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.modules.filedownload.DownloadManager2;
import com.tencent.dreamreader.modules.filedownload.info.DownloadInfo;
import com.tencent.dreamreader.modules.filedownload.listener.ProgressListener;
import com.tencent.dreamreader.modules.gson.GsonProvider;
import com.tencent.dreamreader.modules.video.so.VideoSoException;
import com.tencent.dreamreader.report.bugly.BuglyReporter;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.file.FileUtils;
import com.tencent.news.utils.file.ZipArchive;
import com.tencent.news.utils.file.ZipUtils;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.renews.network.util.NetworkUtils2;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;

/**
 * 动态下载so文件的基类.
 * 使用步骤:
 * 1. 继承类，并实现抽象方法.
 * 2. 初始化时调用init方法.
 * 3. 当拿到远程最新配置时，调用本类的onConfigFetched方法, 传入最新config
 */
public abstract class AbsSoManager {

    /**
     * Preference keys inside the per-module preference file from getPrefs; checkConfigured rejects
     * any that is empty.
     */
    private String keyRemoteConfig = "key_remote_config";
    private String keyLocalConfig = "key_local_config";
    private String keyDebugMinVer = "key_debug_min_ver";
    private String keyDebugDisable = "key_debug_disable";
    private String keyLastMinVer = "key_last_min_ver";

    /**
     * Subclass settings that setupConfig must fill, or init throws; minVersion is compared with
     * the stored last value to discard the installed config.
     */
    protected String moduleName = "";
    protected String minVersion = "";
    protected String zipFileName = "";
    protected String soDir = "";
    /**
     * Receives each step's flag, such as download, md5_check_error or insert_success, with the
     * config involved; it is called from the caller's thread, the download listener and the
     * install runnable.
     */
    protected abstract void onStatusChanged(String flag, DynamicSoConfig soConfig);
    /**
     * Called only after the unpacked files pass every check and the installed config is saved.
     */
    protected abstract void onInstalled();

    /**
     * Installed config, loaded lazily by getConfig and replaced by saveInstallConfig; null means
     * nothing is installed.
     */
    private volatile DynamicSoConfig cachedConfig;
    /**
     * Download target directory; each zip lands at rootDir + moduleName + "_" + md5, see
     * getSoPath.
     */
    private String rootDir = FilePaths.rootDir + "so/";

    public String tag = "AbsSoManager";

    /**
     * Normalized zip entry names to extract; isInstalled needs every one on disk and
     * unzipAndVerify needs at least this many matching entries.
     */
    public Set<String> soFileNames = new HashSet<>();

    public boolean debugFlag = false;
    public boolean forceFlag = false;
    public boolean loaded = false;
    public boolean loadFailed = false;

    /**
     * 在远程配置拿到通知时调用, 在这里进行处理(如是否需要下载)
     * @param soConfig 接口返回的so配置
     */
    public void onConfigFetched(DynamicSoConfig soConfig) {
        logConfig(soConfig, " fetched config: ");
        // Only a config with version, url and md5 goes on; it is saved and downloaded when newer
        // or when nothing is installed, otherwise nothing happens.
        if (isConfigValid(soConfig)) {
            //判断是否需要更新(比较配置), 如果需要则更新并保存
            if (needsUpdate(soConfig)) {
                LogUploader.logDebug(tag, " so has update, try download" );
                saveRemoteConfig(soConfig);
                download(soConfig);
            } else {
                LogUploader.logDebug(tag, " so has not update, do not download");
            }
        } else {
            onStatusChanged("config_error", soConfig);
        }
    }

    /**
     * 保存最新下载到的的配置,
     * 这里的配置尚且还没有下载到本地
     * @param soConfig 需要保存的config
     */
    private void saveRemoteConfig(DynamicSoConfig soConfig) {
        // Null is ignored; the config is written as JSON under keyRemoteConfig before any download
        // has happened.
        if (soConfig == null) {
            return;
        }
        logConfig(soConfig, "save remote config: ");
        String remoteConfig = GsonProvider.Companion.getGson().toJson(soConfig);
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(keyRemoteConfig, remoteConfig);
        CommonPrefs.applyEditor(editor);
    }

    /**
     * 判断某个版本的so是否下载到本地且安装成功
     * @return 返回true已经下载到本地且安装成功->可以用
     */
    public boolean isInstalled() {
        // Checks the installed config, not a fetched one: true only if it is valid and every name
        // in soFileNames exists in its md5 directory, so an empty soFileNames makes any valid
        // installed config count.
        DynamicSoConfig soConfig = getConfig();
        if (!isConfigValid(soConfig)) {
            return false;
        }
        for (String soFileName : soFileNames) {
            File soFile = new File(getSoDir(soConfig) + soFileName);
            if (!soFile.exists()) {
                return false;
            }
        }
        return true;
    }

    String getSoDir(DynamicSoConfig soConfig) {
        // Appends the separator into soDir itself, so later calls skip it; for example, soDir
        // "/x/so" and md5 "ab" give "/x/so/ab/", a separate directory per md5.
        if (!soDir.endsWith(File.separator)) {
            soDir += File.separator;
        }
        return soDir + soConfig.getMd5() + File.separator;
    }

    /**
     * 判断是否需要更新.
     * 如果有更高版本的so需要下载并且本地不存在则下载
     * @return 返回true需要下载
     */
    private boolean needsUpdate(DynamicSoConfig soConfig) {
        //判断config是否合法
        if (!isConfigValid(soConfig)) {
            return false;
        }
        // A closed config never triggers a download, even when nothing is installed.
        if (!soConfig.isOpen) {
            return false;
        }
        //如果没有安装过则需要下载
        if (!isInstalled()) {
            return true;
        }
        //如果比本地版本新则需要下载
        if (compareVersion(soConfig.getVersion(), getConfig().getVersion()) > 0) {
            return true;
        }
        return false;
    }

    /**
     * 比较两个版本号
     * @param leftVer 左边的版本号
     * @param rightVer 右边的版本号
     * @return 1: left > right, 0: equal, -1: left < right, -2 some exception happened
     */
    private static int compareVersion(String leftVer, String rightVer) {
        // Splits on dots and compares parts numerically from the left; for example, "1.2.10"
        // against "1.3.0" stops at the second part (3 > 2) and gives -1. Empty input, a part that
        // Md5Utils.parseInt turns into its -1 fallback, or a right side with fewer parts all give
        // -2.
        String separator = ".";
        if (TextUtils.isEmpty(leftVer) || TextUtils.isEmpty(rightVer)) {
            return -2;
        }
        String[] leftVerParts = leftVer.split("\\" + separator);
        String[] rightVerParts = rightVer.split("\\" + separator);
        if ((leftVerParts.length != 3 && leftVerParts.length != rightVerParts.length)
                || rightVerParts.length < leftVerParts.length) {
            return -2;
        }
        for (int i = 0; i < leftVerParts.length; i++) {
            int leftVerPart = Md5Utils.parseInt(leftVerParts[i], -1);
            int rightVerPart = Md5Utils.parseInt(rightVerParts[i], -1);
            if (rightVerPart == -1 || leftVerPart == -1) {
                return -2;
            }
            if (rightVerPart > leftVerPart) {
                return -1;
            } else if (rightVerPart < leftVerPart) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Requires non-empty version, url and md5; isOpen and isLocal are not checked here.
     */
    boolean isConfigValid(DynamicSoConfig soConfig) {
        return soConfig != null &&
                !TextUtils.isEmpty(soConfig.getVersion()) &&
                !TextUtils.isEmpty(soConfig.getUrl()) &&
                !TextUtils.isEmpty(soConfig.getMd5());
    }

    /**
     * Synchronized so concurrent first calls read prefs once; while nothing is installed, the null
     * result makes each call read prefs again.
     */
    synchronized DynamicSoConfig getConfig() {
        if (cachedConfig == null) {
            cachedConfig = loadLocalConfig();
        }
        return cachedConfig;
    }

    private DynamicSoConfig loadLocalConfig() {
        //首先判断當前本地保存的最小版本号与代码中写的是否一样，如果不一样则代表已经修改代码中的最小版本号。
        //如果已经修改，则需要下载对应版本的so，需要删除本地的config，重新下载so。
        String lastMinVer = getPrefs().getString(keyLastMinVer, "");
        // A changed minVersion drops the installed config and records the new value, so getConfig
        // returns null, isInstalled fails and the next valid fetched config is downloaded.
        if (!minVersion.equals(lastMinVer)) {
            LogUploader.logDebug(tag, "min ver changed, remove local config");
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.remove(keyLocalConfig);
            editor.putString(keyLastMinVer, minVersion);
            CommonPrefs.applyEditor(editor);
        }

        String localConfig = getPrefs().getString(keyLocalConfig, "");
        if (TextUtils.isEmpty(localConfig)) {
            return null;
        }
        // Malformed JSON counts as no installed config.
        try {
            return GsonProvider.Companion.getGson().fromJson(localConfig, DynamicSoConfig.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private void download(final DynamicSoConfig soConfig) {
        LogUploader.logDebug(tag, "#download");
        //如果不是wifi网络，且服务器返回为不可下载，则不下载
        if(!(NetworkUtils2.isWifi()) && !soConfig.isCanDownloadIn4G()){
            LogUploader.logDebug(tag, " do not download, because can not download in 4G and current network is not wifi");
            return;
        }
        DownloadInfo downloadInfo = createDownloadInfo(soConfig);
        // The listener drives the rest of the pipeline: on completion it md5-checks the file at
        // getSoPath and posts install through Application.runOnBackground, and on error it also
        // calls onDownloadError.
        boolean addSuccess = DownloadManager2.getInstance().tryStart(downloadInfo, new ProgressListener() {
            @Override
            public void onProgress(String id, int status, long current, long total) {
                switch (status) {
                    case 772:
                        //下载完成通知
                        LogUploader.logDebug(tag, " download success");
                        // The download must end up at getSoPath(md5), or this check fails, so
                        // createDownloadInfo has to target that path.
                        File file = new File(getSoPath(soConfig.md5));
                        //校验md5对比是否通过
                        if (checkMd5(soConfig.getMd5(), file)) {
                            onStatusChanged("download_success", soConfig);
                            //下载成功尝试去安装
                            Application.getInstance()
                                    .runOnBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            install(soConfig);
                                        }
                                    });
                        } else {
                            LogUploader.logError(tag, "md5 check error");
                            onStatusChanged("md5_check_error", soConfig);
                        }
                        break;
                    case 776:
                        //下载出错
                        LogUploader.logError(tag, " download error");
                        onStatusChanged("download_error", soConfig);
                        onDownloadError();
                        break;
                    case 770:
                        //下载暂停
                        LogUploader.logDebug(tag, "download cancel");
                        onStatusChanged("download_pause", soConfig);
                        break;
                }
            }
        });

        if (addSuccess) {
            LogUploader.logDebug(tag, " first download");
            onStatusChanged("download", soConfig);
        } else {
            LogUploader.logDebug(tag, " download task exist, ignore");
        }
    }

    /**
     * Hook for subclasses, called right after the download_error status.
     */
    protected void onDownloadError() {
        // do nothing
    }
    /**
     * md5校验
     * @param md5 md5配置
     * @param file 下载下来的so对应的文件
     * @return true 校验通过
     */
    private boolean checkMd5(String md5, File file) {
        // An empty md5 or a null file fails; otherwise the md5 must equal FileUtils.getFileMd5's
        // output exactly, including case.
        if (TextUtils.isEmpty(md5) || file == null) {
            LogUploader.logDebug(tag, "remote md5:" + md5 + ", file may be null.");
            return false;
        }
        LogUploader.logDebug(tag, "remote md5:" + md5 + ", file:" + file.getAbsolutePath());
        String fileMd5 = FileUtils.getFileMd5(file.getAbsolutePath());
        LogUploader.logDebug(tag, "fileMd5 md5:" + fileMd5);
        return md5.equals(fileMd5);
    }

    private void install(final DynamicSoConfig soConfig) {
        LogUploader.logDebug(tag, "#install");
        //判断config合法性
        if (!isConfigValid(soConfig)) {
            LogUploader.logDebug(tag, " install error, because config illegal");
            return;
        }
        onStatusChanged("insert", soConfig);
        // The config is saved as installed only after a full unpack, so a failed install leaves
        // the previous installed config and its directory untouched.
        if (unzipAndVerify(soConfig)) {
            onStatusChanged("insert_success", soConfig);
            saveInstallConfig(soConfig);
            onInstalled();
        }
    }

    /**
     * Shared with the unzip listener below: reset before each unzip, counted per kept entry, and
     * set on any entry error.
     */
    private int unzipMatchCount;
    private boolean unzipError = false;

    private boolean unzipAndVerify(final DynamicSoConfig config) {
        // A local config gives a file path in url and skips the download; otherwise the downloaded
        // zip at getSoPath is used.
        String zipSourceFile = config.isLocal ? config.getUrl() : getSoPath(config.getMd5());
        //第一步:copy zip包到so目标路径
        boolean copySuccess = FileUtils.copyFile(zipSourceFile, getSoDir(config) + zipFileName);
        // Each failure below deletes the whole md5 directory, so isInstalled fails for this config
        // and a later fetch downloads it again.
        if (!copySuccess) {
            LogUploader.logError(tag, " copy zip error");
            onStatusChanged("zip_copy_error", config);
            //说明zip拷贝失败，删除整个目录
            FileUtils.deleteFile(new File(getSoDir(config)), false);
            return false;
        }
        File file = new File(getSoDir(config) + zipFileName);
        //第二步:校验zip包
        boolean verifySuccess = file.exists() && checkMd5(config.getMd5(), file);
        if (!verifySuccess) {
            LogUploader.logError(tag, " verify zip error");
            onStatusChanged("zip_verify_error", config);
            //校验失败，删除整个目录
            FileUtils.deleteFile(new File(getSoDir(config)), false);
            return false;
        }
        //第三步:解压zip包
        try {
            unzipMatchCount = 0;
            unzipError = false;
            // The filter keeps only entries whose normalized name is in soFileNames and counts
            // each one it keeps.
            ZipUtils.INSTANCE.unzip(file, getSoDir(config), new ZipUtils.UnzipListener() {
                @Override
                public boolean unZipFilter(ZipArchive<?, ?> zipSource, ZipEntry ze) {
                    LogUploader.logDebug(tag, " try unzip: " + ZipUtils.INSTANCE.normalizeEntryName(ze.getName()));
                    //只解压需要的so文件
                    boolean match = soFileNames.contains(ZipUtils.INSTANCE.normalizeEntryName(ze.getName()));
                    if (match) {
                        unzipMatchCount++;
                    }
                    return match;
                }

                @Override
                public boolean unZipError(ZipArchive<?, ?> zipSource, ZipEntry ze, Exception e) {
                    LogUploader.logError(tag, " unzip: " + ZipUtils.INSTANCE.normalizeEntryName(ze.getName()) + " error: " + e.getMessage());
                    unzipError = true;
                    onStatusChanged("unzip_error", config);
                    return true;
                }

                @Override
                public String unZipName(ZipArchive<?, ?> zipSource, ZipEntry ze) {
                    return null;
                }
            });
        } catch (IOException e) {
            // An IOException is wrapped with the version, reported to Bugly, and the directory is
            // cleared.
            LogUploader.logError(tag, " install error: " + e.getMessage());
            onStatusChanged("unzip_crash", config);
            //如果解压崩溃，则上报并且删除整个so目录
            String msg = "unzip error. version: " + config.getVersion();
            VideoSoException exception = new VideoSoException(msg, e);
            //上报crash
            BuglyReporter.getInstance().reportException(exception);
            FileUtils.deleteFile(new File(getSoDir(config)), false);
            return false;
        }
        if (unzipError) {
            //如果解压过程中出问题删掉整个目录，下次重试
            FileUtils.deleteFile(new File(getSoDir(config)), false);
            return false;
        }
        // Fewer matches than names means a required library was absent, for example two names but
        // one matching entry, so the install fails.
        if (unzipMatchCount < soFileNames.size()) {
            //如果解压so的文件数目不匹配，需要删除整个文件，重新下载
            LogUploader.logError(tag, " zip file error");
            onStatusChanged("unzip_file_count_error", config);
            FileUtils.deleteFile(new File(getSoDir(config)), false);
            return false;
        }
        LogUploader.logDebug(tag, " install so success");
        //第四步:删除zip包
        FileUtils.deleteFile(new File(getSoDir(config) + zipFileName), true);
        return true;
    }

    /**
     * 保存解压后对应的配置
     * @param soConfig 需要保存的config
     */
    private void saveInstallConfig(DynamicSoConfig soConfig) {
        // Writes JSON under keyLocalConfig, then swaps the cache under the lock getConfig uses, so
        // isInstalled sees the new md5 directory at once.
        if (soConfig == null) {
            return;
        }
        logConfig(soConfig, "save install config: ");
        String localConfig = GsonProvider.Companion.getGson().toJson(soConfig);
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(keyLocalConfig, localConfig);
        CommonPrefs.applyEditor(editor);
        synchronized (this) {
            cachedConfig = soConfig;
        }
    }

    private void logConfig(DynamicSoConfig soConfig, String flag) {
        // Logs only in debug builds, and at error level.
        if (DebugUtils.isDebug()) {
            LogUploader.logError(tag, flag + configToString(soConfig));
        }
    }

    private String configToString(DynamicSoConfig soConfig) {
        if (soConfig == null) {
            return "null";
        }
        return "[ " + soConfig.getVersion() + " | " + soConfig.getUrl() + " | " + soConfig.getMd5() + " | " + soConfig.isOpen() + " | " +
                soConfig.isCanDownloadIn4G() + " ]";
    }

    /**
     * For example, moduleName "video" and md5 "ab" give rootDir + "video_ab".
     */
    public String getSoPath(String md5) {
        return rootDir + moduleName + "_" + md5;
    }

    public String getTmpPath(String md5) {
        return rootDir + moduleName + "_" + md5 + ".tmp";
    }

    /**
     * Exact match against soFileNames, with no name normalization here.
     */
    boolean containsSoFile(String zipSoFile) {
        return soFileNames.contains(zipSoFile);
    }

    protected abstract DownloadInfo createDownloadInfo(DynamicSoConfig soConfig);

    boolean isSoEnabled() {
        // Debug builds return the stored keyDebugDisable flag; other builds return the negation of
        // the remote video so switch.
        if (DebugUtils.isDebug()) {
            return getPrefs().getBoolean(keyDebugDisable, false);
        } else {
            return !RemoteConfigHelper.Companion.getInstance().isVideoSoEnabled();
        }
    }

    /**
     * Falls back to minVersion when no debug override is stored.
     */
    String getDebugMinVersion() {
        return getPrefs().getString(keyDebugMinVer, minVersion);
    }

    private SharedPreferences getPrefs() {
        // One preference file per moduleName, so key names need not differ across modules.
        return Application.getInstance().getSharedPreferences(moduleName, Context.MODE_MULTI_PROCESS);
    }

    protected abstract void setupPaths();

    protected abstract void setupConfig();

    /**
     * setupConfig must fill every checked field, including soDir and zipFileName, before the
     * check; setupPaths runs only after it passes, then load reads the installed config.
     */
    protected void init() {
        setupConfig();
        if (!checkConfigured()) {
            throw new RuntimeException("Check all your configure and complete them.");
        }
        setupPaths();
        load();
    }


    /**
     * True only when every key, path and version field is non-empty.
     */
    private Boolean checkConfigured() {
        return !(moduleName.isEmpty() ||
        keyRemoteConfig.isEmpty() ||
        keyLocalConfig.isEmpty() ||
        keyDebugMinVer.isEmpty() ||
        keyDebugDisable.isEmpty() ||
                keyLastMinVer.isEmpty() ||
                zipFileName.isEmpty() ||
                rootDir.isEmpty() ||
        soDir.isEmpty() ||
        minVersion.isEmpty());
    }

    /**
     * Only reads and debug-logs the installed config; it loads no library.
     */
    public void load() {
        loadInstalledConfig();
    }

    private void loadInstalledConfig() {
        //如果已经下载 解压成功，则加载其config
        DynamicSoConfig soConfig = getConfig();
        logConfig(soConfig, "load installed config: ");
    }
}
