/*
 * Static file helpers for startup, with no shared state. They locate marker files in the app cache
 * directory, create or delete files, clear the top-level files of the directory named by
 * DataPaths, and rename a path aside for later deletion. They also convert Serializable objects to
 * and from Base64 text through Java serialization.
 */
package com.tencent.news.startup;

import android.content.Context;
import android.util.Log;

import com.tencent.news.startup.dex.DataPaths;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * 文件工具类
 */
class StartupFileUtils {

    /**
     * 获取init过程中的临时文件
     *
     * @param context App的Context
     * @return init临时文件
     */
    static File getInitTmpFile(Context context) {
        return new File(context.getCacheDir(), ".init.tmp");
    }

    /**
     * 获取是否安装多dex中错误的标识
     * 
     * @param context App的Context
     * @return 当前多dex错误的标记
     */
    static File getInitErrorFile(Context context) {
        return new File(context.getCacheDir(), ".init.error");
    }

    /**
     * 确保File存在
     *
     * @param file 当前file
     * @return 传入的file
     */
    static File ensureFileExists(File file) {
        // A null argument is returned as is, and an existing file is left untouched; a creation
        // failure is only logged and the same File is returned, so callers must check exists() if
        // it matters.
        if (file == null || file.exists()) {
            return file;
        }
        try {
            // The parent directories are made first, because createNewFile fails when the parent
            // directory is missing.
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (Exception e) {
            Log.e("Application", e.getMessage(), e);
        }
        return file;
    }

    /**
     * 删除数据目录下的所有文件
     */
    static void deleteAppDataFiles(Context context) {
        if (context == null) {
            return;
        }
        // The parent of the cache directory is the app's private data root, so dataDir is the
        // DataPaths.dataDirName folder next to cache.
        File dataDir = new File(context.getCacheDir().getParentFile(), DataPaths.dataDirName);
        File[] dataFiles = dataDir.listFiles();
        if (dataFiles == null || dataFiles.length == 0) {
            return;
        }
        // Only top-level entries are removed, and File.delete fails on non-empty subdirectories;
        // each result is ignored.
        for (File file : dataFiles) {
            file.delete();
        }
    }

    /**
     * 删除文件
     * 
     * @param file 当前文件
     * @return true，如果文件不存在或删除成功
     */
    static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        // Example: a missing file returns true without any deletion; an existing file returns the
        // result of delete.
        return !file.exists() || file.delete();
    }

    /**
     * 将文件改名，标记为待删除
     */
    static void renameForDeletion(File file) {
        if (file == null) {
            return;
        }
        // The result of renameTo is ignored; if the rename fails, the file stays where it was.
        file.renameTo(new File(file.getPath() + System.currentTimeMillis() + "_del"));
    }

    /**
     * Every failure here, including OutOfMemoryError or a non-Serializable object, gives an empty
     * string, never null.
     */
    static String serializeToBase64(Object object) {
        String base64Value = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            base64Value = new String(Base64.encodeBase64(byteArrayOutputStream.toByteArray()));
        } catch (IOException e) {

        } catch (Exception e) {

        } catch (OutOfMemoryError e) {

        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {

            }
        }
        return (base64Value == null) ? "" : base64Value;
    }

    /**
     * A null argument throws NullPointerException at getBytes. Input that decodes to no bytes
     * returns null. Read and class-resolution errors propagate to the caller after both streams
     * are closed in finally.
     */
    static Object deserializeFromBase64(String base64Value) throws Exception {
        byte[] bytes = Base64.decodeBase64(base64Value.getBytes());
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ObjectInputStream objectInputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(bytes);
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            return objectInputStream.readObject();
        } finally {
            if (objectInputStream != null) {
                objectInputStream.close();
            }
            if (byteArrayInputStream != null) {
                byteArrayInputStream.close();
            }
        }
    }
}
