/*
 * Static helpers for the ad module's file, stream and network I/O. They resolve and lazily create
 * private and external ad storage folders, copy streams into files or strings, and fetch URLs.
 * They also hash files, delete directory trees and sort files by modification time. Directory
 * paths are cached in static fields once a context is available, and the close helpers swallow
 * errors so cleanup in finally blocks cannot throw.
 */
package com.tencent.ads.utility;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Stateless apart from the two cached directory paths; every member is static.
 */
public class AdIO {

    public static final String PATH_DIV = File.separator;

    public static final String PNG_IMAGE_SUFFIX = ".pic";

    /**
     * Lazily filled by getCacheDir; stays null, and is retried on the next call, while
     * Utils.CONTEXT or its files dir is unavailable.
     */
    private static String cacheDirPath;

    /**
     * Lazily filled by getSdcardDir under the same retry rule as cacheDirPath.
     */
    private static String sdcardDirPath;

    /**
     * Returns the internal "ad_cache" folder with a trailing separator, creating it on first
     * resolution, or null when no context is set yet.
     */
    public static String getCacheDir() {

        if (cacheDirPath == null) {
            if (Utils.CONTEXT != null) {

                File file = Utils.CONTEXT.getFilesDir();
                if (file != null) {
                    // The trailing separator lets callers append a file name directly.
                    cacheDirPath = file.getAbsolutePath() + PATH_DIV + "ad_cache" + PATH_DIV;

                    file = new File(cacheDirPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }
            }
        }

        return cacheDirPath;
    }

    /**
     * Same lazy pattern as getCacheDir but under the app-specific external files dir, which can be
     * null when external storage is not available.
     */
    public static String getSdcardDir() {

        if (sdcardDirPath == null) {
            if (Utils.CONTEXT != null) {

                File file = Utils.CONTEXT.getExternalFilesDir(null);
                if (file != null) {
                    //EXTERNAL_STORAGE/Android/data/包名/files/
                    sdcardDirPath = file.getAbsoluteFile() + PATH_DIV + "ad" + PATH_DIV;

                    // The folder is created only when the path is first resolved; if it is later
                    // deleted, only getExternalStoragePath recreates it.
                    file = new File(sdcardDirPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }
            }
        }

        return sdcardDirPath;
    }

    /**
     * 外存保存路径
     * return   EXTERNAL_STORAGE/Android/data/包名/files/ad/
     */
    public static String getExternalStoragePath() {
        String path = null;
        if (Utils.CONTEXT != null) {
            File externalCacheDir = Utils.CONTEXT.getExternalFilesDir(null);
            if (externalCacheDir == null) {
                // Unlike getSdcardDir, nothing is cached here, so the existence check and mkdirs
                // run on every call.
                return path;
            }
            File file = new File(externalCacheDir, "ad");
            if (!file.exists()) {
                file.mkdirs();
            }
            path = file.getAbsolutePath() + File.separator;
        }
        return path;
    }

    /**
     * Any exception from the storage state query is logged and reported as false.
     */
    public static boolean isSDCardExist() {
        boolean exists = false;
        try {
            exists = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            SLog.e(e.getMessage());
        }
        return exists;
    }

    /**
     * Requires both a mounted state and a writable root directory.
     */
    public static boolean isSDCardExistAndCanWrite() {
        boolean exists = false;
        try {
            exists = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().canWrite();
        } catch (Exception e) {
            SLog.e(e.getMessage());
        }
        return exists;
    }

    /**
     * Copies the whole stream into filePath and returns the File, or null on an empty path or any
     * failure; the input stream is left open for the caller to close.
     */
    public static File inputStream2File(InputStream input, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];

            int length = 0;
            while ((length = input.read(buffer, 0, 8192)) != -1) {
                output.write(buffer, 0, length);
            }
            output.flush();
        } catch (Throwable e) {
            SLog.e(e.getMessage());
            return null;
        } finally {
            close(output);
        }
        return file;
    }

    /**
     * Throws NullPointerException for a null string.
     */
    public static InputStream string2InputStream(String str) throws Exception {
        return new ByteArrayInputStream(str.getBytes("UTF-8"));
    }

    public static String getMd5FromUrl(String id) {
        String md5 = null;

        if (TextUtils.isEmpty(id)) {
            return md5;
        }

        int start = id.indexOf("?md5=");
        if (start < 0) {
            start = id.indexOf("&md5=");
        }

        // A marker at index 0 is treated as not found, so the result is null there.
        if (start > 0) {
            md5 = id.substring(start + "?md5=".length());
        }

        return md5;
    }

    /**
     * Free bytes on the data partition, not external storage.
     */
    public static long getAvailableSize() {
        StatFs fileStats = new StatFs(Environment.getDataDirectory().getPath());

        long blockSize = fileStats.getBlockSize();

        // blockSize is a long, so the product is computed in long arithmetic rather than
        // overflowing int.
        return fileStats.getAvailableBlocks() * blockSize;
    }

    /**
     * Streams the file through MD5 in 1 KB chunks and returns lowercase-or-uppercase hex as
     * produced by Utils.toHexString; null for non-files or on any read error.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            return Utils.toHexString(digest.digest(), "");
        } catch (Exception e) {
            SLog.e(e.getMessage());
        } finally {
            close(in);
        }
        return null;
    }

    /**
     * Null-tolerant close that ignores every Throwable, for use in finally blocks.
     */
    public static void close(Closeable obj) {
        if (obj != null) {
            try {
                obj.close();
            } catch (Throwable e) {
                // do nothing
            }
        }
    }

    public static void closeConn(HttpURLConnection conn) {
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Writes the bitmap as PNG to filePath; the cache dir is only ensured to exist and is not
     * required to contain filePath. Failures are logged and nothing is returned.
     */
    public static void saveBitmapToFile(String filePath, Bitmap bitmap) {
        File dir = null;

        String cacheDir = getCacheDir();

        if (cacheDir == null) {
            return;
        }

        dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        FileOutputStream fos = null;
        if (dir != null && bitmap != null && filePath != null) {
            File file = new File(filePath);
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                SLog.e(e.getMessage());
            } catch (IOException e) {
                SLog.e(e.getMessage());
            } finally {
                close(fos);
            }
        }
    }

    /**
     * On success the caller owns the returned stream and the underlying connection is not
     * disconnected here; on failure the connection is disconnected and null returned.
     */
    public static InputStream fetchUrl(String url) {
        HttpURLConnection conn = null;
        try {
            URL httpURL = new URL(url);
            conn = (HttpURLConnection) httpURL.openConnection();
            int respCode = conn.getResponseCode();
            // Codes 1 to 399 count as success, so 3xx responses also return their body stream.
            if (respCode > 0 && respCode < 400) {
                return conn.getInputStream();
            }
        } catch (Exception e) {
            SLog.e(e.getMessage());
        }
        closeConn(conn);
        return null;
    }

    /**
     * Creates missing parent folders, copies in 16 KB chunks and reports success; unlike
     * inputStream2File it always closes the input stream.
     */
    public static boolean saveStreamToFile(InputStream is,
                                           String filePath) {
        if (is == null || TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[16384];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            SLog.d("AdIO", "saveStreamToFile for image: " + filePath);
            return true;
        } catch (Throwable e) {
            SLog.e("AdIO", "saveStreamToFile: " + e);
        } finally {
            close(fos);
            // Closing here means the caller must not reuse the stream after this call, whatever
            // the outcome.
            close(is);
        }
        return false;
    }

    public static String inputStream2String(InputStream in) throws Exception {

        return inputStream2String(in, "UTF-8");
    }

    /**
     * Reads the stream fully into memory before decoding, so the whole content must fit in memory;
     * the stream is not closed.
     */
    public static String inputStream2String(InputStream in, String encoding) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while ((n = in.read(buffer, 0, 4096)) != -1) {
            bos.write(buffer, 0, n);
        }
        return new String(bos.toByteArray(), encoding);
    }

    /**
     * Recursive depth-first delete: children are removed before their directory, since a non-empty
     * directory cannot be deleted.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (!Utils.isEmpty(files)) {
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // Runs even when listFiles returned null or empty.
            file.delete();
        }
    }

    /**
     * Reorders the list in place, oldest modification time first, using a selection sort that is
     * quadratic in the list size.
     */
    public static void sortFileByModifyTime(final ArrayList<File> files) {
        if (files == null || files.size() < 2) {
            return;
        }

        long[] modifyTimes = new long[files.size()];
        int index = 0;
        for (File file : files) {
            modifyTimes[index++] = file.lastModified();
        }

        ArrayList<File> sortedFiles = new ArrayList<File>(modifyTimes.length);
        boolean[] taken = new boolean[modifyTimes.length];
        // Each pass picks the first untaken index as a start, then scans later untaken entries for
        // a strictly smaller time. For times [30,10,20] the passes pick index 1, then 2, then 0,
        // giving 10, 20, 30.
        while (sortedFiles.size() < taken.length) {
            int min = 0;
            for (boolean t : taken) {
                if (!t) {
                    break;
                }
                min++;
            }

            long minTime = modifyTimes[min];
            for (int i = min + 1; i < modifyTimes.length; i++) {
                if (!taken[i]) {
                    // Strict less-than keeps equal times in their original relative order.
                    if (modifyTimes[i] < minTime) {
                        min = i;
                        minTime = modifyTimes[i];
                    }
                }
            }

            taken[min] = true;
            sortedFiles.add(files.get(min));
        }

        // Clearing and refilling keeps the caller's list instance.
        files.clear();
        files.addAll(sortedFiles);
    }

    /**
     * Array version of the same selection sort; the result is copied back into the given array.
     */
    public static void sortFileByModifyTime(File[] files) {
        if (files == null || files.length < 2) {
            return;
        }

        long[] modifyTimes = new long[files.length];
        int index = 0;
        for (File file : files) {
            modifyTimes[index++] = file.lastModified();
        }
        File[] sortedFiles = new File[modifyTimes.length];
        boolean[] taken = new boolean[modifyTimes.length];
        int count = 0;
        while (count < modifyTimes.length) {
            int min = 0;
            for (boolean t : taken) {
                if (!t) {
                    break;
                }
                min++;
            }
            long minTime = modifyTimes[min];
            for (int i = min + 1; i < modifyTimes.length; i++) {
                if (!taken[i]) {
                    if (modifyTimes[i] < minTime) {
                        min = i;
                        minTime = modifyTimes[i];
                    }
                }
            }
            taken[min] = true;
            sortedFiles[count++] = files[min];
        }
        index = 0;
        for (File file : sortedFiles) {
            files[index++] = file;
        }
    }

    /**
     * Null-tolerant cursor close that ignores any Throwable.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable t) {
                //do nothing
            }
        }
    }

}
