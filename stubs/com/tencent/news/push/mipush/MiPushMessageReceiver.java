// Stand-in for the push library's Xiaomi receiver (com.tencent.news.push), which no registry serves.
// No Xiaomi service delivers messages here.
package com.tencent.news.push.mipush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;

public class MiPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }
}
