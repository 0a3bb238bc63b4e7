/*
 * Tracks which channel ids still show a red dot, in a singleton backed by one comma-joined
 * preference string. The set is loaded once, when the instance is built. markRead removes an id
 * and rewrites the whole string only when something was actually removed.
 */
package com.tencent.dreamreader.components.home.find.reddot;

import com.tencent.dreamreader.SharePreference.CommonPrefs;

import java.util.Arrays;
import java.util.HashSet;

public class RedDotManager {

    private static class InstanceHolder {
        static RedDotManager instance = new RedDotManager();
    }

    public static RedDotManager getInstance() {
        return InstanceHolder.instance;
    }

    private RedDotManager() {
        String newChannelString = CommonPrefs.getString("CHANNEL_RED_DOT", "");
        // split drops trailing empty strings, so the stored form "a,b," gives the ids a and b.
        channelIds.addAll(Arrays.asList(newChannelString.split(",")));
    }

    /**
     * Field initializers run before the constructor body, so this set already exists when the
     * constructor fills it, even though it is declared later.
     */
    private HashSet<String> channelIds = new HashSet<>();

    public synchronized boolean hasRedDot(String channelId) {
        return channelIds.contains(channelId);
    }

    public synchronized boolean markRead(String channelId) {
        boolean remove = channelIds.remove(channelId);
        if (remove) {
            saveChannelIds();
        }
        return remove;
    }

    private synchronized void saveChannelIds() {
        StringBuilder builder = new StringBuilder("");
        for (String s : channelIds) {
            // Every id gets a trailing comma, which the split in the constructor discards on
            // reload.
            builder.append(s + ",");
        }
        CommonPrefs.putString("CHANNEL_RED_DOT", builder.toString());
    }
}
