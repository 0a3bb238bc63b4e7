package com.tencent.tndownload;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * File work of the download module: the temp file, ranged writes into it, md5 and copy.
 */
public class FileUtil {

    public interface SaveProgressListener {
        /**
         * @param readSize the bytes written so far by this save
         */
        void onProgress(long readSize);
    }

    /**
     * The file's md5 in lower-case hex, or null when it cannot be read.
     */
    public static String getMd5(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The file at path, made (with its folders) when missing.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    /**
     * Writes the stream into the file from position start on.
     */
    public static void saveStream(File file, InputStream is, long start, SaveProgressListener listener) throws IOException {
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        try {
            out.seek(start);
            byte[] buffer = new byte[8192];
            long written = 0;
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (listener != null) {
                    listener.onProgress(written);
                }
            }
        } finally {
            close(out);
        }
    }

    public static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            close(in);
            close(out);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do with it
            }
        }
    }
}
