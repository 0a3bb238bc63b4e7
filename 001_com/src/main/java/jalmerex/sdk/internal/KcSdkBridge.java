/*
 * Implements UserCenterBridge by creating a JalmeRexBridge engine whose URL requests reach this
 * object's listener field through BridgeCallbackAdapter.
 */
package jalmerex.sdk.internal;

import android.content.Context;

import dualsim.common.UserCenterBridge;

public class KcSdkBridge implements UserCenterBridge {
    UserCenterBridge.Listener listener;
    private JalmeRexBridge engine;

    public KcSdkBridge(Context context) {
        this.engine = new JalmeRexBridge(context, new BridgeCallbackAdapter(this));
    }
}
