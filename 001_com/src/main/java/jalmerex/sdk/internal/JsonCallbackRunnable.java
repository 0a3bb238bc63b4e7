/*
 * Sends a successful result to the page. The JSON result is nested as the ret object beside the
 * session and callback ids and err_msg "ok". The whole object is escaped and passed to
 * handleMessageFromTcs, and the optional ResultCallback is then given 0.
 */
package jalmerex.sdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

class JsonCallbackRunnable implements Runnable {
    final JalmeRexBridge bridge;
    final String sessionId;
    final int callbackId;
    final JSONObject result;
    final JalmeRexBridge.ResultCallback callback;

    JsonCallbackRunnable(JalmeRexBridge bridge, String sessionId, int callbackId, JSONObject result, JalmeRexBridge.ResultCallback callback) {
        this.bridge = bridge;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("sessionId", "" + this.sessionId);
            json.put("callbackId", "" + this.callbackId);
            json.put("err_msg", "ok");
            json.put("ret", this.result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String escaped = StringUtils.escapeForJsLiteral(json.toString())
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        String content = String.format("javascript:handleMessageFromTcs('onCallback', '%s')", escaped);
        this.bridge.webView.evaluateJs(content);
        KcLog.d("kc_test", "doCallback Object callbackId = " + this.callbackId + " content = " + content);
        if (this.callback != null) {
            this.callback.onResult(0);
        }
    }
}
