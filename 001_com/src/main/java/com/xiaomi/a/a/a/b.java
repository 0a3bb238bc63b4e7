/*
 * Implements a by sending each message, with its throwable when given, to Android's verbose log
 * under the tag "xiaomi".
 */
package com.xiaomi.a.a.a;

import android.util.Log;

public class b implements a {

    private String ʻ = "xiaomi";

    @Override
    public void ʻ(String msg) {
        Log.v(ʻ, msg);
    }

    @Override
    public void ʻ(String msg, Throwable tr) {

        Log.v(ʻ, msg, tr);
    }

}
