/*
 * Keeps one ResConfig per resource id as Gson JSON in a private preferences file, mirrored in a
 * map that is loaded once on first use. save writes to the map and to the preferences together, so
 * both hold the same configs. isUpToDate and getLocalVersion together tell whether a config's
 * version already lies finished on disk.
 */
package com.tencent.tndownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configs of the resources this device has downloaded (or is downloading), kept as JSON in the
 * module's preferences, one entry per resource id.
 */
public class ResConfigStore {

    private static final String PREFS = "tndownload_res_config";
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance.
     */
    private static volatile ResConfigStore instance;

    private final Gson gson = new Gson();
    private Map<String, ResConfig> configs;

    public static ResConfigStore getInstance() {
        if (instance == null) {
            synchronized (ResConfigStore.class) {
                if (instance == null) {
                    instance = new ResConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * DownloadEnv must hold a context before the first read or save.
     */
    private SharedPreferences prefs() {
        return DownloadEnv.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized Map<String, ResConfig> getConfigs() {
        if (configs == null) {
            configs = new ConcurrentHashMap<>();
            for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
                try {
                    // Each value is parsed back into a ResConfig. An entry Gson cannot read is
                    // skipped, so one broken entry does not lose the others.
                    ResConfig config = gson.fromJson(String.valueOf(entry.getValue()), ResConfig.class);
                    if (config != null) {
                        configs.put(entry.getKey(), config);
                    }
                } catch (Exception e) {
                    // An unreadable entry counts as not stored.
                }
            }
        }
        return configs;
    }

    public synchronized void save(ResConfig config) {
        // A config without an id has no key to store under and is ignored.
        if (config == null || TextUtils.isEmpty(config.id)) {
            return;
        }
        getConfigs().put(config.id, config);
        // apply writes the preferences in the background. The map already holds the new config, so
        // later reads in this process see it at once.
        prefs().edit().putString(config.id, gson.toJson(config)).apply();
    }

    /**
     * True when the caller's copy is at least the config's version.
     */
    public static boolean isUpToDate(int localVersion, ResConfig config) {
        // A local version of 0 or -1 (nothing downloaded) is never up to date. For example, local
        // 3 is up to date against config version 3 or 2, but not against 4.
        return config != null && localVersion > 0 && compareVersion(localVersion, config.version) >= 0;
    }

    public static int compareVersion(int version1, int version2) {
        return version1 < version2 ? -1 : (version1 == version2 ? 0 : 1);
    }

    /**
     * The version of the resource that lies downloaded here, or -1.
     */
    public static int getLocalVersion(String resId) {
        ResConfig config = getInstance().getConfigs().get(resId);
        // A local path still ending in .tmp means the download has not finished, so it counts as
        // absent, just like a missing file.
        if (config == null || TextUtils.isEmpty(config.local) || config.local.endsWith(".tmp") || !new File(config.local).exists()) {
            return -1;
        }
        return config.version;
    }

    public static void delete(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }
}
