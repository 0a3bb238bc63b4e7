// Stand-in for the push library's Xiaomi receiver (com.tencent.news.push), which no registry serves.
// No Xiaomi service delivers messages or registrations here; a test plays the service and calls these.
package com.tencent.news.push.mipush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.news.push.bridge.NetworkBridge;
import com.tencent.news.push.bridge.stub.GuidProvider;
import com.tencent.news.push.bridge.stub.model.RequestInfo;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class MiPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    /** The Xiaomi service registered this device as regId: the library tells the app's server through the network bridge. */
    public void onReceiveRegisterResult(Context context, String regId) {
        RequestInfo registration = new RequestInfo();
        registration.url = "regmipush";
        registration.isApiPath = true;
        registration.params.put("token", regId);
        registration.params.put("pushtype", "register");
        registration.params.put("pushsystem", "xiaomi");
        registration.params.put("deviceid", GuidProvider.getGuid());
        NetworkBridge.getNetworkProvider().sendRequest(registration, null);
    }
}
