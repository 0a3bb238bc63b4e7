/*
 * Static helpers for APK and native-library downloads. They build storage paths from an app id and
 * a URL hash, build DownloadInfo tasks that bundle the final, temporary and .conf paths, check
 * files on disk, and install or launch the result. A finished APK can be checked with
 * verifyDownloadFile, which deletes a file that fails the MD5 or signature check. It can then go
 * to installApkIfPackageMatches, which installs it only when the archive's package equals the app
 * id. readTextFile, writeTextFile and createFileWithParents share the class lock, so they run one
 * at a time.
 */
package com.tencent.dreamreader.modules.filedownload.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.StatFs;
import android.widget.Toast;

import com.tencent.base.AppContext;
import com.tencent.storage.FilePaths;
import com.tencent.dreamreader.common.dlSoLoad.AbsSoManager;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.modules.filedownload.info.DownloadInfo;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.file.FileUtils;
import org.apache.http.util.ByteArrayBuffer;
import com.tencent.news.utils.platform.PlatformUtils;
import com.tencent.renews.network.util.NetworkUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class DownloadFileHelper {
    /**
     * Joins two DownloadInfo fields with no separator; in createSoTask and createTempTask that is
     * the source URL followed by the temporary file path.
     */
    public static String getFilePath(DownloadInfo info) {
        return info.filePath + info.btnText;
    }

    /**
     * Code "0" permits a download on any network, while "1" and "2" permit it only on Wi-Fi. Null
     * or any other code is refused.
     */
    public static boolean isDownloadAllowed(String optCode) {
        if ("0".equals(optCode)) {
            return true;
        } else if (NetworkUtils2.isWifi()) {
            if ("1".equals(optCode)) {
                return true;
            } else if ("2".equals(optCode)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The name is bg_<type>_<MD5 of url>.apk inside the market directory, so each URL maps to one
     * stable file per type; deleteDownloadFiles matches on the bg_ prefix.
     */
    public static String getBackgroundApkPath(String type, String url) {
        StringBuilder builder = new StringBuilder(FilePaths.marketDir);
        builder.append("bg_").append(type);
        builder.append('_');
        builder.append(Md5Utils.md5(url)).append(".apk");
        return builder.toString();
    }

    /**
     * The name is nm_<appId>_ followed by the URL's MD5, then the expected md5 with no separator,
     * then .apk.
     */
    public static String buildNormalApkPath(String appId, String url, String md5, int versionCode) {
        StringBuilder sb = new StringBuilder(FilePaths.marketDir);
        sb.append("nm_").append(appId).append('_');
        sb.append(Md5Utils.md5(url)).append(md5).append(".apk");
        return sb.toString();
    }

    /**
     * Passes an empty md5 suffix, so the name carries only the app id and the URL hash.
     */
    public static String getNormalApkPath(String type, String url) {
        return buildNormalApkPath(type, url, "", 512);
    }

    /**
     * Same name as buildNormalApkPath with .u.tmp appended, so the partial file sits beside the
     * final one with the same stem.
     */
    public static String buildNormalApkTempPath(String appId, String url, String md5, int versionCode) {
        StringBuilder sb = new StringBuilder(FilePaths.marketDir);
        sb.append("nm_").append(appId).append('_');
        sb.append(Md5Utils.md5(url)).append(md5).append(".apk");
        sb.append(".u.tmp");
        return sb.toString();
    }

    public static String getConfigPath(String normalApkPath) {
        StringBuilder builder = new StringBuilder();
        builder.append(normalApkPath).append(".conf");
        return builder.toString();
    }

    /**
     * Returns an empty string instead of throwing when the file cannot be read.
     */
    public static synchronized String readTextFile(String path) {
        return readFileAsString(path);
    }

    /**
     * Replaces any old content because append is false, and encodes with the platform default
     * charset. Returns false on any write or close failure.
     */
    public static synchronized boolean writeTextFile(String path, String content) {
        return writeBytesToFile(path, content.getBytes(), false);
    }

    /**
     * Integer percent floored at 1, so a started task never shows 0. For example, 50 of 200 bytes
     * gives 25, 0 of 200 gives 1, and a total of 0 also gives 1. The result has no cap at 100.
     */
    public static int calcProgressPercent(long currentSize, long totalSize) {
        int progress = 1;
        if (totalSize > 0) {
            progress = (int) (currentSize * 100L / totalSize);
        }

        progress = Math.max(progress, 1);
        return progress;
    }

    /**
     * Reads in 1 KB chunks into a growing buffer and decodes the whole content as UTF-8. A missing
     * file or any read error yields the initial empty string.
     */
    public static String readFileAsString(String path) {
        String result = "";
        FileInputStream is = null;
        try {
            File file = new File(path);
            is = new FileInputStream(file);
            ByteArrayBuffer content = new ByteArrayBuffer(0);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                content.append(buffer, 0, len);
            }
            result = new String(content.toByteArray(), "utf-8");
            is.close();
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    /**
     * Missing parent directories are created first. success is set only after write and flush, and
     * a failing close turns it back to false.
     */
    public static boolean writeBytesToFile(String path, byte[] bytes, boolean append) {
        boolean success = false;
        FileOutputStream os = null;
        try {
            File file = createFileWithParents(path);
            os = new FileOutputStream(file, append);
            os.write(bytes);
            os.flush();
            success = true;
        } catch (Exception e) {
            LogUploader.logError("FDownloader", "write : " + path + " error : " + e.toString(), e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    success = false;
                }
            }
        }

        return success;
    }

    /**
     * Creates the parent directories and an empty file when needed, and returns the file either
     * way. A failed mkdirs throws IOException, while a false result from createNewFile is ignored.
     */
    public static synchronized File createFileWithParents(String path) throws Exception {
        File file = new File(path);
        String dirPath = file.getParent();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new IOException("创建目录失败！");
            }
            file.createNewFile();
        } else if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Deletes every regular file in the market directory whose name starts with bg_<type> or
     * nm_<type>. That covers the background and normal APKs of that type plus their .u.tmp and
     * .conf files. A null or empty type does nothing.
     */
    public static void deleteDownloadFiles(String type) {
        if (type != null && !"".equals(type)) {
            String bgApkPrefix = "bg_" + type;
            String normalApkPrefix = "nm_" + type;
            File downloadDir = new File(FilePaths.marketDir);
            if (downloadDir.isDirectory()) {
                File[] files = downloadDir.listFiles();
                if (files == null) {
                    return;
                }

                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isFile() && (file.getName().startsWith(bgApkPrefix) || file.getName().startsWith(normalApkPrefix))) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns 1 when the path is null, empty or missing, 101 when the MD5 check fails, 102 when
     * the signature check fails, and 0 when all requested checks pass. The MD5 check runs first,
     * and either failure deletes the file.
     */
    public static int verifyDownloadFile(String filePath, String expectedMd5, boolean verifyMd5, boolean verifySignature) {
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            if (file.exists()) {
                if (verifyMd5) {
                    String fileMd5 = Md5Utils.md5(file);
                    // A null expected value or a file hash that could not be computed counts as a
                    // mismatch.
                    if (expectedMd5 == null || fileMd5 == null || !expectedMd5.equals(fileMd5)) {
                        LogUploader.logError("FDUtil", "checkFile error md5:" + expectedMd5 + " fileMd5:" + fileMd5);
                        file.delete();
                        return 101;
                    }
                }

                if (verifySignature) {
                    // The APK's certificates must be the installed app's own
                    Signature[] sign = getApkSignatures(file);
                    // Arrays.equals compares element by element in order, so the same certificates
                    // must appear in the same order. If the app's own signatures cannot be read,
                    // the check fails.
                    if (sign != null && Arrays.equals(sign, getAppSignatures())) {
                    } else {
                        file.delete();
                        LogUploader.logError("FDUtil", "check sign error");
                        return 102;
                    }
                }

                return 0;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    /**
     * Prefers the normal-download name over the background one, and returns null when neither file
     * exists.
     */
    public static File findExistingApkFile(String appId, String url) {
        String normalPath = getNormalApkPath(appId, url);
        File normalFile = new File(normalPath);
        if (normalFile != null && normalFile.exists()) {
            return normalFile;
        } else {
            String bgPath = getBackgroundApkPath(appId, url);
            File bgFile = new File(bgPath);
            return bgFile != null && bgFile.exists() ? bgFile : null;
        }
    }

    /**
     * Multiplies in long because the product can pass the int range: 4096-byte blocks times
     * 1,000,000 free blocks is 4,096,000,000 bytes.
     */
    public static long getAvailableStorageBytes() {
        StatFs statFs = new StatFs(PlatformUtils.getSdcardPath());
        long blockSize = (long) statFs.getBlockSize();
        long availableBlocks = (long) statFs.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * Checks the finished file before the temporary one, so 772 wins when both exist. 770 means
     * only the temporary file exists, and 769 means neither does.
     */
    public static int getFileStatus(String filePath, String tempPath) {
        File file = new File(filePath);
        if (file.exists()) {
            return 772;
        }

        file = new File(tempPath);
        if (file.exists()) {
            return 770;
        }

        return 769;
    }

    /**
     * Treats description as the final path and btnText as the temporary path, which is how
     * createSoTask and createTempTask fill them. A null info gives 769.
     */
    public static int getDownloadStatus(DownloadInfo info) {
        int status = 769;
        if (info != null) {
            status = getFileStatus(info.description, info.btnText);
        }

        return status;
    }

    /**
     * Returns 773 when free bytes are below requiredSize, otherwise 769.
     */
    public static int getSpaceStatus(int requiredSize) {
        return getAvailableStorageBytes() < requiredSize ? 773 : 769;
    }

    /**
     * getPackageInfo throws for a package that is not installed, which lands in the catch and
     * yields false.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            PackageInfo packageInfo = Application.getInstance()
                    .getPackageManager()
                    .getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception ignore) {
        }

        return false;
    }

    /**
     * Signatures of the running app itself. The result is null if the lookup fails, and then
     * verifyDownloadFile's signature comparison fails.
     */
    private static Signature[] getAppSignatures() {
        try {
            return Application.getInstance()
                    .getPackageManager()
                    .getPackageInfo(Application.getInstance().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * Reaches the status bar service through reflection, calling collapse on API 16 and below and
     * collapsePanels above. A missing method or permission is only printed.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method method = null;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                method = statusBarManager.getClass().getMethod("collapse");
            } else {
                method = statusBarManager.getClass().getMethod("collapsePanels");
            }

            method.setAccessible(true);
            method.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The final, temp and .conf paths are built from the same inputs, so they share one stem.
     * appId is kept in savePath.
     */
    public static DownloadInfo createNormalTask(String taskId, String appId, String url, String md5, int versionCode) {
        String downloadPath = buildNormalApkPath(appId, url, md5, versionCode);
        String tmpPath = buildNormalApkTempPath(appId, url, md5, versionCode);
        String configPath = getConfigPath(downloadPath);
        DownloadInfo info = new DownloadInfo(taskId, url, "", "0",
                downloadPath, tmpPath, configPath, true, false, false, false);
        info.savePath = appId;
        info.md5 = getBackgroundApkPath(appId, url);
        info.title = getFilePath(info);
        return info;
    }

    /**
     * Uses the same paths as createNormalTask. Here the caller chooses the resumable, notification
     * and signature flags and the display name, and the task id and expected md5 are stored
     * directly.
     */
    public static DownloadInfo createNormalTaskWithOptions(String taskId, String appId, String url, String md5, int versionCode,
                                                           boolean resumable, boolean hideNotification, boolean verifySignature, String displayName) {
        String downloadPath = buildNormalApkPath(appId, url, md5, versionCode);
        String tmpPath = buildNormalApkTempPath(appId, url, md5, versionCode);
        String configPath = getConfigPath(downloadPath);
        DownloadInfo info = new DownloadInfo(taskId, url, displayName, "0",
                downloadPath, tmpPath, configPath, true, resumable, hideNotification, verifySignature);
        info.savePath = appId;
        info.title = taskId;
        info.md5 = md5;
        return info;
    }

    /**
     * Native-library task whose final and temp paths come from the given manager. The task runs
     * silent and resumable.
     */
    public static DownloadInfo createSoTask(String url, String fileName, AbsSoManager soManager) {
        DownloadInfo info = new DownloadInfo();
        info.filePath = url;
        info.description = soManager.getSoPath(fileName);
        info.btnText = soManager.getTmpPath(fileName);
        info.descText = getConfigPath(info.description);
        info.title = getFilePath(info);
        info.url = info.title;
        info.silent = true;
        info.fileName = fileName;
        info.resumable = true;

        return info;
    }

    /**
     * Like createSoTask, but the file goes to localPath and the partial download sits beside it
     * with a .temp suffix.
     */
    public static DownloadInfo createTempTask(String url, String fileName, String localPath) {
        DownloadInfo info = new DownloadInfo();
        info.filePath = url;
        info.description = localPath;
        info.btnText = localPath + ".temp";
        info.descText = getConfigPath(info.description);
        info.title = getFilePath(info);
        info.url = info.title;
        info.silent = true;
        info.fileName = fileName;
        info.resumable = true;

        return info;
    }

    /**
     * Uses the package's launcher intent. When there is none, it uses an intent whose action is
     * the package name, with the DEFAULT category. NEW_TASK is needed because the application
     * context is not an Activity. A start failure shows a toast and returns false.
     */
    public static boolean launchApp(String packageName) {
        boolean launched = false;
        Context context = Application.getInstance();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(packageName);
            intent.addCategory("android.intent.category.DEFAULT");
        }

        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            launched = true;
        } catch (Exception e) {
            Toast.makeText(context, "启动失败", Toast.LENGTH_SHORT).show();
        }

        return launched;
    }

    /**
     * Tries only the normal-download path, built from the same md5 and versionCode as the download
     * task.
     */
    public static boolean installNormalApk(String taskId, String appId, String url, String md5, int versionCode) {
        String normalPath = buildNormalApkPath(appId, url, md5, versionCode);
        return installApkIfPackageMatches(normalPath, appId);
    }

    /**
     * Returns true once the package name matches and installation is launched, whatever installApk
     * reports. An archive that does not match or cannot be parsed is deleted.
     */
    public static boolean installApkIfPackageMatches(String apkPath, String appId) {
        String packageName = AppInstaller.getArchivePackageName(Application.getInstance(), apkPath);
        if (packageName != null && packageName.equals(appId)) {
            AppInstaller.installApk(Application.getInstance(), apkPath);
            return true;
        } else {
            File file = new File(apkPath);
            if (file.exists()) {
                file.delete();
            }

            return false;
        }
    }

    /**
     * Unlike installApkIfPackageMatches, this keeps a file whose package does not match appId.
     */
    public static boolean installExistingApk(String appId, String url) {
        File file = findExistingApkFile(appId, url);
        String apkPath = file == null ? "" : file.getAbsolutePath();
        String packageName = AppInstaller.getArchivePackageName(Application.getInstance(), apkPath);
        if (packageName != null && packageName.equals(appId)) {
            AppInstaller.installApk(Application.getInstance(), apkPath);
            return true;
        }

        return false;
    }

    /**
     * Takes certificates only from the AndroidManifest.xml entry and wraps each one's encoded form
     * in a Signature. Returns null when that entry is absent or unsigned, or when anything throws.
     */
    public static Signature[] getApkSignatures(File apkFile) {
        Signature[] signatures = null;

        JarFile jarFile = null;
        try {
            jarFile = new JarFile(apkFile);

            Certificate[] certificates = null;
            JarEntry jarEntry = jarFile.getJarEntry("AndroidManifest.xml");
            if (jarEntry != null) {
                Certificate[] certs = readCertificates(jarFile, jarEntry);
                if (certs != null) {
                    certificates = certs;
                }
            }
            jarFile.close();

            if (certificates != null && certificates.length > 0) {
                int length = certificates.length;
                signatures = new Signature[length];
                for (int i = 0; i < length; i++) {
                    signatures[i] = new Signature(certificates[i].getEncoded());
                }
            } else {
                LogUploader.logInfo("FDownloader", apkFile.getPath() + " has no certificates!");
            }
        } catch (Exception e) {
            LogUploader.logInfo("FDownloader", "Exception getSignature " + apkFile.getPath(), e);
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return signatures;
    }

    // The entry must be read to the end before its certificates are available
    private static Certificate[] readCertificates(JarFile apkFile, JarEntry entry) throws IOException {
        byte[] readBuffer = new byte[1024];
        InputStream is = null;
        try {
            is = apkFile.getInputStream(entry);
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
            }
            return entry.getCertificates();
        } finally {
            FileUtils.closeQuietly(is);
        }
    }
}
