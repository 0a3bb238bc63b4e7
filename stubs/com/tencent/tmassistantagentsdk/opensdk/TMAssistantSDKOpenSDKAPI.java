// Stand-in for the app-store download SDK (com.tencent.tmassistantagentsdk), which no registry
// serves. The app store it opens to download an app is not here, so opening it fails (false).
package com.tencent.tmassistantagentsdk.opensdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class TMAssistantSDKOpenSDKAPI {

    public static void initOpenSDKAPI(Context context) {
    }

    public static boolean startToOpenSDK(Activity activity, Bundle params, Object extra) {
        return false;
    }
}
