package com.tencent.news.utils.lang;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a string map by chained add calls.
 */
public class StringMapBuilder {

    private final Map<String, String> map = new HashMap<>();

    public StringMapBuilder add(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Map<String, String> get() {
        return map;
    }
}
