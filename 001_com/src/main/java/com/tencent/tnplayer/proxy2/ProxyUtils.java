/*
 * Helpers for the proxy's disk cache and its HTTP replies. They trim cached files by age on a
 * background job, build a 206 response header for a byte range, and read the total length from an
 * upstream response.
 */
package com.tencent.tnplayer.proxy2;

import android.text.TextUtils;

import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.tnplayer.proxy.ProxyPaths;
import com.tencent.tnplayer.proxy.cache.CacheManager;
import com.tencent.tnplayer.proxy.cache.CacheStore;
import com.tencent.tnplayer.proxy.cache.PreloadFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ProxyUtils {
    /**
     * Deletes the oldest files until at most maxCount remain, skips the file matching
     * CacheManager's current item, and removes each deleted name from CacheStore. Example: with
     * [A(current),B,C,D,E] and maxCount 3, A is skipped, then B and C are deleted, leaving
     * [A,D,E].
     */
    public static void trimCache(final int maxCount) {
        TaskExecutor.execute(new Job() {
            @Override
            public void run() {
                List<File> files = listCacheFiles(ProxyPaths.CACHE_FILES_PATH);
                // 从最旧的文件开始删除，跳过当前正在使用的文件
                int i = 0;
                while (files.size() > maxCount) {
                    File file = files.get(i);
                    PreloadFileItem item = CacheManager.getCurrentItem();
                    if (item != null && file.getName().equals(item.getFileName())) {
                        // i advances only past the current file; after a removal, the next file
                        // shifts into index i.
                        i++;
                        continue;
                    }
                    file.delete();
                    files.remove(i);
                    CacheStore.getInstance().remove(file.getName());
                }
            }
        });
    }

    private static List<File> listCacheFiles(String cacheFilePath) {
        List<File> result = new ArrayList<>();
        File cacheFilesFolder = new File(cacheFilePath);
        File[] files = cacheFilesFolder.listFiles();
        // A missing or unreadable folder makes listFiles return null, which gives an empty list,
        // so trimming does nothing.
        if (files == null || files.length == 0) {
            return result;
        }
        // 根据文件修改时间升序排序
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return compareByModified(lhs, rhs);
            }

            public int compareByModified(File f1, File f2) {
                return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
            }
        });
        for (int i = 0; i < files.length; ++i) {
            result.add(files[i]);
        }
        return result;
    }

    /**
     * Content-Length is end - start + 1 because the range is inclusive: start 100, end 199 and
     * total 1000 give Content-Length 100 and "bytes 100-199/1000". Each line ends in "\n", and an
     * empty line closes the header.
     */
    public static String buildPartialHeader(int start, int end, int contentLength) {
        StringBuffer resource = new StringBuffer();
        resource.append("HTTP/1.1 206 Partial Content").append("\n");
        resource.append("Content-Type: audio/mpeg").append("\n");
        resource.append("Content-Length: ").append((end - start + 1)).append("\n");
        resource.append("Connection: keep-alive").append("\n");
        resource.append("Accept-Ranges: bytes").append("\n");
        resource.append("Content-Range: ").append(Md5Utils.format("bytes %d-%d/%d", start, end, contentLength)).append("\n");
        resource.append("\n");
        return resource.toString();
    }

    public static int getContentLength(RequestResult result) {
        int total;
        // The total after "/" in Content-Range wins, so "bytes 0-99/5000" gives 5000; otherwise
        // Content-Length is used, else 0. A non-numeric total such as "*" makes Integer.valueOf
        // throw NumberFormatException.
        String totalStr = result.getHeader("Content-Range");
        if (!TextUtils.isEmpty(totalStr)) {
            total = Integer.valueOf(totalStr.substring(totalStr.indexOf("/") + 1));
        } else {
            String contentLengthStr = result.getHeader("Content-Length");
            total = !TextUtils.isEmpty(contentLengthStr) ? Integer.valueOf(contentLengthStr) : 0;
        }
        return total;
    }
}
