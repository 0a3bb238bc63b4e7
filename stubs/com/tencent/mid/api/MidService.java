// Stand-in for the MID device-id SDK (com.tencent.mid.api.MidService), which no registry serves.
// No id server is here: the device's mid is made once, at random, and kept in the app's preferences.
package com.tencent.mid.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MidService {

    public static synchronized String getMid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.tencent.mid", Context.MODE_PRIVATE);
        String mid = prefs.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("mid", mid).apply();
        }
        return mid;
    }
}
