// Stand-in for the OMA push GUID client (com.tencent.oma.push.guid), which no registry serves. No
// GUID server is here: the device's guid is made once, at random, and kept in the app's preferences.
package com.tencent.oma.push.guid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GuidClient {

    private static final GuidClient instance = new GuidClient();

    public static GuidClient getInstance() {
        return instance;
    }

    public synchronized String getGuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.tencent.oma.push.guid", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
