/*
 * Refreshes shared static storage flags on each storage broadcast. FilePaths is re-initialised and
 * storageReady is recomputed, then mediaMounted is set from the action itself, or from a direct
 * platform check for any other action.
 */
package com.tencent.dreamreader.modules.CommonService.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.storage.FilePaths;
import com.tencent.news.utils.platform.PlatformUtils;

public class ExternalStorageReceiver extends BroadcastReceiver {

    /**
     * Static and false by default, while storageReady starts as true, until the first broadcast
     * updates both.
     */
    public static boolean mediaMounted;

    public static boolean storageReady = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        FilePaths.init();
        storageReady = !PlatformUtils.isStorageUnavailable();
        if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            mediaMounted = true;
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)
                || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)
                || intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
            mediaMounted = false;
        }
        else
        {
        	mediaMounted = PlatformUtils.isStorageMounted();
        }
    }
}
