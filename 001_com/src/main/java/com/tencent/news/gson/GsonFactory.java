package com.tencent.news.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Makes the Gson the app parses and writes its JSON with; GsonProvider keeps one of them.
 */
public class GsonFactory {

    public static Gson getGson() {
        return new GsonBuilder().create();
    }
}
