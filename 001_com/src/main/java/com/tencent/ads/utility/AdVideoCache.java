/*
 * Manages a directory of cached ad video files under the app's external files directory, with each
 * file named from a video id and a definition. getCacheDir resolves and creates the directory once
 * and then reuses it. Lookups build paths with getVideoFileName and probe them with isFileExist,
 * which also refreshes the modification time of each file it finds. updateCacheFiles prunes files
 * by count and by age, and clear empties the directory.
 */
package com.tencent.ads.utility;

import java.io.File;
import java.util.ArrayList;

public class AdVideoCache {

    /**
     * Holds the resolved directory path, which ends with a separator; it stays null until a
     * context and external storage are available.
     */
    private static String cacheDir;

    /**
     * Builds directory + vid + "_" + definition + ".mp4", so "v1" and "hd" give
     * ".../ad/video/v1_hd.mp4"; returns null when no directory is available.
     */
    public static String getVideoFileName(String vid, String definition) {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        return cacheDir + vid + "_" + definition + ".mp4";
    }

    public static String getCacheFileName(String vid, String definition) {
        // Order matters here: any file whose index is no greater than the requested definition's
        // index counts as an acceptable match.
        String definitions[] = {
                "fhd",
                "shd",
                "hd",
                "sd",
                "msd"
        };
        int length = definitions.length;
        int definitionIndex = -1;
        for (int i = 0; i < length; i++) {
            if (definitions[i].equalsIgnoreCase(definition)) {
                definitionIndex = i;
                break;
            }
        }

        if (definitionIndex > -1) {
            // 清晰度在列表中
            boolean findCache = false;
            String startCachePathName = null;
            // Tracing a request for "hd" (index 2) with files for "shd" and "sd": shd at index 1
            // is taken, and sd, found later, is deleted, so the shd path is returned. With only sd
            // present, it is neither taken (3 > 2) nor deleted, and the result is null. Each
            // existing file probed here also gets its modification time refreshed.
            for (int i = 0; i < length; i++) {
                String path = getVideoFileName(vid, definitions[i]);
                if (isFileExist(path)) {
                    if (!findCache && i <= definitionIndex) {
                        // 取第一个清晰度不低于所需清晰度的缓存
                        startCachePathName = path;
                        findCache = true;
                    } else if (findCache) {
                        // 删除其余较低清晰度的缓存
                        File file = new File(path);
                        if (file != null) {
                            SLog.d("AdVideoCache", "file deleted: " + file.getName());
                            file.delete();
                        }
                    }
                }
            }
            return startCachePathName;
        } else {
            // 清晰度不在列表中
            String path = getVideoFileName(vid, definition);
            if (isFileExist(path)) {
                return path;
            } else {
                return null;
            }
        }
    }

    public static boolean isFileExist(String pathName) {
        if (pathName == null) {
            return false;
        }
        File file = new File(pathName);
        if (file.exists()) {
            // 更新文件修改时间
            file.setLastModified(System.currentTimeMillis());
            SLog.d("AdVideoCache", "file cached: " + pathName);
            return true;
        }
        return false;
    }

    /**
     * 缓存文件夹中的文件个数
     */
    public static int getTotalNumber() {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return 0;
        }
        int count = 0;
        File file = new File(cacheDir);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null && f.getName().endsWith(".mp4")) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 缓存文件中最旧的文件的时间戳
     */
    public static long getOldestCacheTimestamp() {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return 0;
        }
        // 0 also means no file seen yet, so the first .mp4 seeds the minimum; the method returns 0
        // when there are no video files.
        long timestamp = 0;
        File file = new File(cacheDir);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null && f.getName().endsWith(".mp4")) {
                        long lastModified = f.lastModified();
                        if (lastModified < timestamp || timestamp == 0) {
                            timestamp = lastModified;
                        }
                    }
                }
            }
        }
        // Converts milliseconds to whole seconds, truncating, so 5999 becomes 5.
        return timestamp / 1000;
    }

    /**
     * 视频预加载缓存文件夹
     */
    public static String getCacheDir() {
        if (cacheDir == null && Utils.CONTEXT != null) {
            File file = Utils.CONTEXT.getExternalFilesDir(null); // 可能为空，SD卡存在但是不可用等情况下
            if (file != null) {
                // The trailing separator lets getVideoFileName append a file name directly. If
                // getExternalFilesDir returned null, cacheDir stays null and the next call tries
                // again.
                cacheDir = file.getAbsoluteFile() + AdIO.PATH_DIV + "ad"
                        + AdIO.PATH_DIV + "video" + AdIO.PATH_DIV;
                File f = new File(cacheDir);
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
        }
        return cacheDir;
    }

    /**
     * Returns only .mp4 files, ordered by AdIO.sortFileByModifyTime. The list is empty when the
     * directory is missing and null when no directory can be resolved.
     */
    private static ArrayList<File> listCacheFiles() {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        File file = new File(cacheDir);
        ArrayList<File> list = new ArrayList<File>();
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null && f.getName().endsWith(".mp4")) {
                        list.add(f);
                    }
                }
            }
            if (!Utils.isEmpty(list)) {
                AdIO.sortFileByModifyTime(list);
            }
        }
        return list;
    }

    public static void updateCacheFiles(int maxVideoCacheCount,
                                        int cacheExpiredDay) {
        SLog.d("AdVideoCache", "maxVideoCacheCount: "
                + maxVideoCacheCount
                + ", cacheExpiredDay: "
                + cacheExpiredDay);
        // 24L makes the product a long, so large day counts do not overflow an int; 3 days gives
        // 259,200,000 ms.
        long cacheExpiredDayTimeMillis = cacheExpiredDay * 24L * 60 * 60 * 1000;
        ArrayList<File> list = listCacheFiles();
        long now = System.currentTimeMillis();
        if (list != null) {
            int currentCount = list.size();
            for (File f : list) {
                if (f == null) {
                    continue;
                }
                // Files are deleted in list order until the count fits, and each later file is
                // then checked for age. With 7 files and a maximum of 5, the first two are deleted
                // whatever their age, and each of the other five is deleted only if it is older
                // than the limit.
                if (currentCount > maxVideoCacheCount) {
                    // 文件数目超了，删除多出的文件
                    SLog.d("AdVideoCache", "file deleted: " + f.getName());
                    f.delete();
                    currentCount--;
                } else {
                    // 删除过期的缓存
                    long lastModified = f.lastModified();
                    if (now - lastModified > cacheExpiredDayTimeMillis) {
                        SLog.d("AdVideoCache", "file deleted: " + f.getName());
                        f.delete();
                        currentCount--;
                    }
                }
            }
        }
    }

    /**
     * Deletes every entry in the directory, not only .mp4 files; File.delete removes a
     * subdirectory only if it is empty.
     */
    public static void clear() {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return;
        }
        File file = new File(cacheDir);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null) {
                        f.delete();
                    }
                }
            }
        }
    }
}
