/*
 * Turns every broadcast it receives, whatever the intent holds, into an empty message with code
 * 1001 on the given handler. The handler then deals with it on its own looper's thread.
 */
package com.tencent.dreamreader.framework.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class ChannelLoadReceiver extends BroadcastReceiver {
    private Handler handler;

    public ChannelLoadReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.handler.sendEmptyMessage(1001);
    }
}
