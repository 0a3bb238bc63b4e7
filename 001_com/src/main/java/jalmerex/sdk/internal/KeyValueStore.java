/*
 * Wraps one SharedPreferences file: each getter returns the stored value or the given default, and
 * each setter opens its own editor and writes one key with apply, so the value can be read at once
 * while the disk write happens in the background with no error reported.
 */
package jalmerex.sdk.internal;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * One of the SDK's preference files.
 */
public class KeyValueStore {

    private final SharedPreferences prefs;

    KeyValueStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Like the other getters, this throws ClassCastException if the key holds a value of another
     * type.
     */
    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
