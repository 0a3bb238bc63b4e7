/*
 * Ends the wait for the cross-process token refresh. Unless the shared timedOut flag is already
 * set, it marks responded, sends a "TimeOut." error for the call and unregisters the waiting
 * listener, so a late message no longer reaches it.
 */
package jalmerex.sdk.internal;

import java.util.concurrent.atomic.AtomicBoolean;

import pelmelix.common.MutilProcessMsgService;

class ForeRefreshTimeoutRunnable implements Runnable {
    final JalmeRexBridge bridge;
    final AtomicBoolean timedOut;
    final AtomicBoolean responded;
    final String sessionId;
    final int callbackId;
    final MutilProcessMsgService.OnMsgListener listener;

    ForeRefreshTimeoutRunnable(JalmeRexBridge bridge, AtomicBoolean timedOut, AtomicBoolean responded, String sessionId, int callbackId, MutilProcessMsgService.OnMsgListener listener) {
        this.bridge = bridge;
        this.timedOut = timedOut;
        this.responded = responded;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!this.timedOut.get()) {
            KcLog2.e("kc_test", "doGetUserCenterSignForeProcess: delay");
            this.responded.set(true);
            this.bridge.sendError(this.sessionId, this.callbackId, "TimeOut.");
            MutilProcessMsgService.getInstance().unRegisterCallback(MutilProcessMsgService.MsgType.TO_FORE_REFRESHED_TOKEN, this.listener);
        }
    }
}
