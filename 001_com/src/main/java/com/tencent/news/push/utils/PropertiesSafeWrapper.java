/*
 * A Properties table that tolerates null keys and values instead of throwing. Null keys are logged
 * with a stack trace and ignored, and null values are stored as empty strings. putAllFilterEmpty
 * copies only pairs whose key and value are both non-empty strings.
 */
package com.tencent.news.push.utils;

import com.tencent.news.push.log.Logger;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class PropertiesSafeWrapper extends Properties {
    public PropertiesSafeWrapper() {
    }

    /**
     * Copies entries through putAll only when the map has any; a null or empty map leaves the
     * table empty.
     */
    public PropertiesSafeWrapper(Hashtable<Object, Object> map) {
        if (map != null && map.size() > 0) {
            this.putAll(map);
        }

    }

    @Override
    public Object setProperty(String key, String value) {
        // Properties rejects null keys and values with NullPointerException. So a null key is
        // dropped here, and a null value is replaced with an empty string before delegating.
        if (key == null) {
            Logger.error("PropertiesSafeWrapper", "Null Properties: [name] is null when setProperty()");
            (new Exception()).printStackTrace();
            return null;
        }
        if (value == null) {
            Logger.error("PropertiesSafeWrapper", "Null Properties: [value] is null when setProperty()");
            (new Exception()).printStackTrace();
            value = "";
        }
        return super.setProperty(key, value);
    }

    @Override
    public synchronized Object put(Object key, Object value) {
        if (key == null) {
            Logger.error("PropertiesSafeWrapper", "Null Properties: [key] is null when put()");
            (new Exception()).printStackTrace();
            return null;
        }
        if (value == null) {
            Logger.error("PropertiesSafeWrapper", "Null Properties: [value] is null when put()");
            (new Exception()).printStackTrace();
            value = "";
        }
        return super.put(key, value);

    }

    @Override
    public String getProperty(String key) {
        if (key == null) {
            Logger.error("PropertiesSafeWrapper", "Null Properties: [name] is null when getProperty()");
            (new Exception()).printStackTrace();
            return "";
        }

        return super.getProperty(key);
    }

    @Override
    public String getProperty(String key, String defaultValue) {
        // A null key returns an empty string rather than defaultValue, so callers get "" even when
        // they pass a default.
        if (key == null) {
            Logger.error("PropertiesSafeWrapper", "Null Properties: [name] is null when getProperty()");
            (new Exception()).printStackTrace();
            return "";
        }
        return super.getProperty(key, defaultValue);
    }

    /**
     * Copies the entries whose key and value are neither null nor empty.
     */
    public synchronized void putAllFilterEmpty(Map<String, String> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getKey().length() > 0
                    && entry.getValue() != null && entry.getValue().length() > 0) {
                // Both key and value are checked above, so super.put is called directly and the
                // null-checking override is bypassed. For example, {"a":"1", "b":""} stores only
                // a.
                super.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
