/*
 * Forwards URL load requests from the bridge engine to the listener set on the owning KcSdkBridge,
 * dropping them while no listener is set or when the URL is null or empty.
 */
package jalmerex.sdk.internal;

import android.text.TextUtils;

import dualsim.common.UserCenterBridge;

class BridgeCallbackAdapter implements UserCenterBridge.Listener {
    final KcSdkBridge bridge;

    BridgeCallbackAdapter(KcSdkBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void loadUrl(String url) {
        if (this.bridge.listener != null) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            this.bridge.listener.loadUrl(url);
        }
    }
}
