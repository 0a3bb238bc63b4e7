/*
 * Waits for one TO_FORE_REFRESHED_TOKEN message from the multi-process message service and then
 * repeats the user-center sign request. It shares two flags with ForeRefreshTimeoutRunnable: it
 * sets responded when the message arrives, and it only calls doGetUserCenterSign while timedOut is
 * still false. It unregisters itself on the first message, so later messages do not repeat the
 * request.
 */
package jalmerex.sdk.internal;

import java.util.concurrent.atomic.AtomicBoolean;

import pelmelix.common.MutilProcessMsgService;

class ForeRefreshListener implements MutilProcessMsgService.OnMsgListener {
    final JalmeRexBridge bridge;
    final long startTime;
    final AtomicBoolean responded;
    final AtomicBoolean timedOut;
    final String params;
    final String sessionId;
    final int callbackId;

    ForeRefreshListener(JalmeRexBridge bridge, long startTime, AtomicBoolean responded, AtomicBoolean timedOut, String params, String sessionId, int callbackId) {
        this.bridge = bridge;
        this.startTime = startTime;
        this.responded = responded;
        this.timedOut = timedOut;
        this.params = params;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
    }

    @Override
    public void onEvent(MutilProcessMsgService.MsgType msgType, String content) {
        KcLog2.e("kc_test", "type: " + msgType + " content: " + content + "  time: " + (System.currentTimeMillis() - this.startTime));
        this.responded.set(true);
        MutilProcessMsgService.getInstance().unRegisterCallback(MutilProcessMsgService.MsgType.TO_FORE_REFRESHED_TOKEN, this);
        if (!this.timedOut.get()) {
            JalmeRexBridge.doGetUserCenterSign(this.bridge, this.params, this.sessionId, this.callbackId);
        }
    }
}
