/*
 * Saves a response body under the app cache directory in net_dump, one file per call, and logs
 * where it went or the IOException. A null body, or a folder that cannot be created, returns
 * silently. NetSystem.getContext() must not be null here.
 */
package com.tencent.renews.network.support;

import android.util.Log;

import com.tencent.renews.network.NetSystem;
import com.tencent.renews.network.util.NetLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把响应体原样存到缓存目录 net_dump 下，便于排查
 */
public class ResponseDumper {

    public static void dump(String url, byte[] body) {
        if (body == null) {
            return;
        }
        File dir = new File(NetSystem.getContext().getCacheDir(), "net_dump");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The file is named after the current milliseconds, so two dumps in the same millisecond
        // write to the same file and the second replaces the first.
        File file = new File(dir, System.currentTimeMillis() + ".dump");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(body);
            NetLog.log(Log.INFO, "ResponseDumper", "dump %s -> %s", url, file);
        } catch (IOException e) {
            NetLog.log(Log.WARN, "ResponseDumper", "dump %s failed %s", url, e);
        } finally {
            // Closing in finally releases the file even after a failed write. An error on close is
            // ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
