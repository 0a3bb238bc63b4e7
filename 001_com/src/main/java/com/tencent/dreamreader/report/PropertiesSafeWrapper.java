/*
 * Properties subclass that keeps null keys and values away from the underlying Hashtable, which
 * would throw on them. A null key prints a stack trace and is dropped, so put and setProperty
 * return null and getProperty returns an empty string; a null value prints a stack trace and is
 * stored as an empty string.
 */
package com.tencent.dreamreader.report;

import java.util.Hashtable;
import java.util.Properties;

public class PropertiesSafeWrapper extends Properties {

    public PropertiesSafeWrapper() {
    }

    public PropertiesSafeWrapper(Hashtable<Object, Object> hashtable) {
        // A null or empty table leaves the new instance empty.
        if (hashtable != null && hashtable.size() > 0) {
            putAll(hashtable);
        }
    }

    @Override
    public Object setProperty(String key, String value) {
        Object previous = null;
        if (key == null) {
            new Exception().printStackTrace();
        } else {
            if (value == null) {
                new Exception().printStackTrace();
                value = "";
            }
            previous = super.setProperty(key, value);
        }
        return previous;
    }

    @Override
    public synchronized Object put(Object key, Object value) {
        Object previous = null;
        if (key == null) {
            new Exception().printStackTrace();
        } else {
            if (value == null) {
                new Exception().printStackTrace();
                value = "";
            }
            // Any exception from the underlying put is caught and ignored, and the call returns
            // null as if nothing had been replaced.
            try {
                previous = super.put(key, value);
            } catch (Exception e) {
            }
        }
        return previous;
    }

    @Override
    public String getProperty(String key) {
        if (key == null) {
            new Exception().printStackTrace();
            return "";
        }
        return super.getProperty(key);
    }

    @Override
    public String getProperty(String key, String defaultValue) {
        if (key == null) {
            new Exception().printStackTrace();
            return "";
        }
        return super.getProperty(key, defaultValue);
    }
}
