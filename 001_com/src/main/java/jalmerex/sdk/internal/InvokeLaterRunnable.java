/*
 * Defers a user-center sign request: when run, it calls JalmeRexBridge.doGetUserCenterSign with
 * the stored parameters, session id and callback id, so the call can be queued as a Runnable.
 */
package jalmerex.sdk.internal;

class InvokeLaterRunnable implements Runnable {
    final JalmeRexBridge bridge;
    final String params;
    final String sessionId;
    final int callbackId;

    InvokeLaterRunnable(JalmeRexBridge bridge, String params, String sessionId, int callbackId) {
        this.bridge = bridge;
        this.params = params;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        JalmeRexBridge.doGetUserCenterSign(this.bridge, this.params, this.sessionId, this.callbackId);
    }
}
