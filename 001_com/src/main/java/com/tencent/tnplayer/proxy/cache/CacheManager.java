/*
 * Hands out cache file items by URI, tracking one playing item and a map of preload items keyed by
 * file name; opening and closing are synchronized on the class. A refused request still gets an
 * item, but one that is already closed, so callers only see isOpen false. Opening for playback
 * closes any preload of the same name, and a preload of the playing file is refused, so the two
 * are not kept open together for one file.
 */
package com.tencent.tnplayer.proxy.cache;

import com.tencent.news.utils.Log2;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    private static PreloadFileItem currentItem;
    private static Map<String, PreloadFileItem> itemMap = new HashMap<String, PreloadFileItem>();

    public static synchronized PreloadFileItem openItem(URI uri, boolean isPlay) {
        String fileName = getFileName(uri);
        if (fileName == null || fileName.length() <= 0) {
            PreloadFileItem item = new PreloadFileItem(null);
            item.close();
            return item;
        }

        if (!isPlay && currentItem != null && currentItem.getFileName().equals(fileName)) {
            PreloadFileItem item = new PreloadFileItem(null);
            item.close();
            Log2.log("TTCacheManager", "preload item is playing");
            return item;
        }

        if (isPlay) {
            if (itemMap != null && itemMap.containsKey(fileName)) {
                closeItem(itemMap.get(fileName), false);
            }
            closeItem(currentItem, true);
            currentItem = new PreloadFileItem(fileName);
            return currentItem;
        } else {
            // Refuses a duplicate name and caps the map. Entries are added while the size is 5 or
            // less, so at most 6 preloads are open.
            if (itemMap.containsKey(fileName) || itemMap.size() > 5) {
                PreloadFileItem item = new PreloadFileItem(null);
                item.close();
                Log2.log("TTCacheManager", "repeat preload task or too many");
                return item;
            } else {
                PreloadFileItem item = new PreloadFileItem(fileName);
                itemMap.put(fileName, item);
                Log2.log("TTCacheManager", "add fileUtils: " + item.getFileName());
                return item;
            }
        }
    }

    public static synchronized void closeItem(PreloadFileItem item, boolean isPlay) {
        if (isPlay) {
            // Only the exact current instance is closed; any other item passed with isPlay true is
            // ignored.
            if (currentItem != null && currentItem == item) {
                currentItem.close();
                currentItem = null;
            }
        } else {
            if (item != null && itemMap.containsKey(item.getFileName())) {
                Log2.log("TTCacheManager", "close fileUtils: " + item.getFileName());
                item.close();
                itemMap.remove(item.getFileName());
            }
        }
    }

    public static PreloadFileItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Takes the last segment of the raw path, strips / : * ? " < > | and turns spaces into
     * underscores, so /audio/track:1.mp3 gives track1.mp3; percent escapes in the raw path are
     * kept.
     */
    public static String getFileName(URI uri) {
        String uriPath = uri.getRawPath();
        int index = uriPath.lastIndexOf("/");
        if (index < 0) {
            return "";
        }

        return uriPath
                .substring(index)
                .replace("/", "")
                .replace(":", "")
                .replace("*", "")
                .replace("?", "")
                .replace("\"", "")
                .replace("<", "")
                .replace(">", "")
                .replace("|", "")
                .replace(" ", "_");
    }
}
