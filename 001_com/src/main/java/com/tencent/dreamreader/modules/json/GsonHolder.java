package com.tencent.dreamreader.modules.json;

import com.google.gson.Gson;
import com.tencent.dreamreader.modules.gson.GsonProvider;

/**
 * The app's one Gson, as GsonProvider keeps it.
 */
public class GsonHolder {

    public static final Gson gson = GsonProvider.Companion.getGson();

    public static Gson getGson() {
        return gson;
    }
}
