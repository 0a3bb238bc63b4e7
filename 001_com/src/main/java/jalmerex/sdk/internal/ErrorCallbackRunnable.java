/*
 * Reports a failed bridge call to the page. It builds a JSON object with the session and callback
 * ids, the error text and ret "-1", escapes it for a single-quoted JavaScript literal and passes
 * it to handleMessageFromTcs as an onCallback message.
 */
package jalmerex.sdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

class ErrorCallbackRunnable implements Runnable {
    final JalmeRexBridge bridge;
    final String sessionId;
    final int callbackId;
    final String errorMsg;

    ErrorCallbackRunnable(JalmeRexBridge bridge, String sessionId, int callbackId, String errorMsg) {
        this.bridge = bridge;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
        this.errorMsg = errorMsg;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            // Concatenating with "" turns each value into text, so a null session id or message is
            // sent as the string "null".
            json.put("sessionId", "" + this.sessionId);
            json.put("callbackId", "" + this.callbackId);
            json.put("err_msg", "" + this.errorMsg);
            json.put("ret", "-1");
            String content = String.format("javascript:handleMessageFromTcs('onCallback', '%s')", StringUtils.escapeForJsLiteral(json.toString()));
            this.bridge.webView.evaluateJs(content);
            KcLog.d("kc_test", "doCallbackError = " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
