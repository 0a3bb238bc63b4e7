/*
 * Wraps one file in a cache folder that is read at any offset through a read-only RandomAccessFile
 * and grown only by appending through a FileOutputStream. The constructor prepares the folder,
 * lets subclasses trim it, requires more than 50 MB free, adds a .nomedia marker and opens both
 * handles; any failure leaves the item closed. A closed item reports size -1, returns null from
 * reads and ignores writes, so callers check isOpen. Subclasses choose the folder and the keep
 * count passed to trimming.
 */
package com.tencent.tnplayer.proxy.cache;

import android.os.StatFs;

import com.tencent.news.utils.Log2;
import com.tencent.tnplayer.proxy2.ProxyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

abstract class CacheFileItem {
    private File file;
    private RandomAccessFile randomAccessFile;
    private FileOutputStream outputStream;
    private boolean opened;

    /**
     * Returns true only when the folder exists and has more than 52428800 free bytes; a keep count
     * of -1 skips ProxyUtils.trimCache.
     */
    private boolean prepareDirectory() {
        File dir = new File(getDirPath());
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.exists()) {
                return false;
            }
        }
        if(getKeepCount()!= -1) {
            ProxyUtils.trimCache(getKeepCount());
        }
        return CacheFileItem.getAvailableSize(new File(getDirPath())) > 50 * 1024 * 1024;
    }

    /**
     * Free bytes are available blocks times block size, so 20000 blocks of 4096 bytes give
     * 81920000. A missing path or a StatFs failure gives -1, which fails the free-space check.
     */
    public static long getAvailableSize(File f) {
        if (f == null || !f.exists()) {
            return -1L;
        }

        try {
            StatFs statFs = new StatFs(f.getPath());
            long blocSize = statFs.getBlockSize();
            long availaBlock = statFs.getAvailableBlocks();
            return availaBlock * blocSize;
        } catch (Throwable e) {
            return -1L;
        }
    }

    public CacheFileItem(String filePath) {
        // A null or empty name leaves file null, so getFileName returns an empty string.
        if (filePath == null || filePath.length() <= 0) {
            close();
            return;
        }
        final boolean free = prepareDirectory();
        if (!free) {
            close();
            return;
        }
        createNoMediaFile();
        try {
            file = new File(getDirPath() + filePath);
            if (!file.exists()) {
                new File(getDirPath()).mkdirs();
                file.createNewFile();
            }
            randomAccessFile = new RandomAccessFile(file, "r");
            outputStream = new FileOutputStream(file, true);
            opened = true;
        } catch (IOException e) {
            close();
            Log2.log("AbsFileItem", "文件操作失败，无SD？", e);
        }
    }

    private void createNoMediaFile() {
        try {
            File f = new File(getDirPath() + ".nomedia");
            if (!f.exists()) {
                new File(getDirPath()).mkdirs();
                f.createNewFile();
            }
        } catch (IOException e) {
            Log2.log("AbsFileItem", ".nomedia文件操作失败", e);
        }
    }

    public String getFileName() {
        if (file == null) {
            return "";
        }
        return file.getName();
    }

    public boolean isOpen() {
        return opened;
    }

    /**
     * Clears opened first so later reads and writes become no-ops. It is synchronized with them,
     * so a handle is not closed in the middle of an operation.
     */
    public synchronized void close() {
        opened = false;
        try {
            if (randomAccessFile != null) {
                randomAccessFile.close();
                randomAccessFile = null;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
        }
    }

    public int getSize() {
        if (opened) {
            return (int) file.length();
        } else {
            return -1;
        }
    }

    public synchronized byte[] readBytes(int offset, int length) {
        if (opened) {
            byte[] data;
            // Reads at most length bytes from offset. Size 250000, offset 204800 and length 102400
            // read 45200 bytes, and an offset at the end of the file returns null.
            int remain = getSize() - offset;
            if (remain > length) {
                remain = length;
            }
            if (remain == 0) {
                return null;
            } else {
                data = new byte[remain];
            }
            try {
                randomAccessFile.seek(offset);
                randomAccessFile.read(data);
                return data;
            } catch (IOException e) {
                Log2.log("AbsFileItem", "缓存读取失败", e);
            }
        }
        return null;
    }

    /**
     * Always appends at the end of the file, whatever offset was last read; failures are logged,
     * not thrown.
     */
    public synchronized void writeBytes(byte[] data, int length) {
        if (opened) {
            try {
                outputStream.write(data, 0, length);
                outputStream.flush();
            } catch (IOException e) {
                Log2.log("AbsFileItem", "缓存写入失败", e);
            }
        }
    }

    abstract String getDirPath();

    abstract Integer getKeepCount();

    /**
     * Empties the file and reopens both handles without changing the opened flag.
     */
    public synchronized void reset(){
        try {
            if (randomAccessFile != null) randomAccessFile.close();
            if (outputStream != null) outputStream.close();
        } catch (IOException e) {
        }
        if (file.exists()) file.delete();
        try {
            file.createNewFile();
            randomAccessFile = new RandomAccessFile(file, "r");
            outputStream = new FileOutputStream(file, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
