// Stand-in for the push library's Meizu receiver (com.tencent.news.push), which no registry serves.
// No Meizu service delivers clicks here; a test hands one to onNotificationClicked directly.
package com.tencent.news.push.mzpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;

public class MeizuPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }
}
