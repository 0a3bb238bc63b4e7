/*
 * Sends a successful result to the page in the same envelope as JsonCallbackRunnable, but with ret
 * set to the result's string form, then gives 0 to the optional ResultCallback.
 */
package jalmerex.sdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

class StringCallbackRunnable implements Runnable {
    final JalmeRexBridge bridge;
    final String sessionId;
    final int callbackId;
    final Object result;
    final JalmeRexBridge.ResultCallback callback;

    StringCallbackRunnable(JalmeRexBridge bridge, String sessionId, int callbackId, Object result, JalmeRexBridge.ResultCallback callback) {
        this.bridge = bridge;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionId", "" + this.sessionId);
            jsonObject.put("callbackId", "" + this.callbackId);
            jsonObject.put("err_msg", "ok");
            // Any Object is accepted and turned into text with toString, so null becomes "null"
            // and a JSONObject arrives as a JSON string rather than a nested object.
            jsonObject.put("ret", "" + this.result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = StringUtils.escapeForJsLiteral(jsonObject.toString());
        String content = String.format("javascript:handleMessageFromTcs('onCallback', '%s')", json);
        this.bridge.webView.evaluateJs(content);
        KcLog.d("kc_test", "doCallback Object callbackId = " + this.callbackId + " content = " + content);
        if (this.callback != null) {
            this.callback.onResult(0);
        }
    }
}
