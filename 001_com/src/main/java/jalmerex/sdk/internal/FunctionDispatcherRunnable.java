/*
 * Routes one named call from the page to its handler, passing the session id, callback id and raw
 * parameter string through unchanged. A null name and any unknown name get an error reply, and
 * onLogout is handled here directly.
 */
package jalmerex.sdk.internal;

import pelmelix.common.KcInner;
import pelmelix.common.JalmeRexManagerCore;
import pelmelix.common.MutilProcessMsgService;

class FunctionDispatcherRunnable implements Runnable {
    final JalmeRexBridge bridge;
    final String funcName;
    final String sessionId;
    final int callbackId;
    final String params;

    FunctionDispatcherRunnable(JalmeRexBridge bridge, String funcName, String sessionId, int callbackId, String params) {
        this.bridge = bridge;
        this.funcName = funcName;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
        this.params = params;
    }

    @Override
    public void run() {
        if (this.funcName == null) {
            this.bridge.sendError(this.sessionId, this.callbackId, "check_arg:funcName is null");
            return;
        }
        // Logout clears the cache and answers success first, then asks for a check. It does this
        // directly when running in the base process, and otherwise by sending a
        // TO_BASE_FORCE_CHECK message.
        if ("onLogout".equals(this.funcName)) {
            JalmeRexManagerCore.getInstance().clearJalmeRexCache();
            JalmeRexBridge.sendSuccess(this.bridge, this.sessionId, this.callbackId, 0);
            if (KcInner.getInstance().isBaseProcess()) {
                JalmeRexManagerCore.getInstance().notifyCheck("MANAUL_LOGOUT", false);
            } else {
                MutilProcessMsgService.getInstance().notifyMsg(MutilProcessMsgService.MsgType.TO_BASE_FORCE_CHECK, "MANAUL_LOGOUT");
            }
        } else if ("getUCSign".equals(this.funcName)) {
            // No reply is sent here for these three names; the reply is left to the called bridge
            // method.
            this.bridge.getUCSign(this.sessionId, this.callbackId, this.funcName, this.params);
        } else if ("kcManuallyLogin".equals(this.funcName)) {
            this.bridge.kcManuallyLogin(this.sessionId, this.callbackId, this.funcName, this.params);
        } else if ("launch3rdApp".equals(this.funcName)) {
            this.bridge.launch3rdApp(this.sessionId, this.callbackId, this.funcName, this.params);
        } else {
            this.bridge.sendError(this.sessionId, this.callbackId, "system:function_not_exist");
        }
    }
}
