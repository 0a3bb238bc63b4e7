/*
 * Handles a launch3rdApp request whose params are a JSON string. With an action, it starts an
 * implicit intent for that action, optionally with a data URL. Without one, it needs an installed
 * package, checks the package signature when one is given, and starts either the named activity or
 * the package's launch intent. Either path may attach the param string as an extra, and the caller
 * gets a success reply only after startActivity returns. Missing arguments, an absent package, a
 * signature mismatch and any exception become error replies.
 */
package jalmerex.sdk.internal;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class LaunchAppRunnable implements Runnable {
    final JalmeRexBridge bridge;
    final String params;
    final String sessionId;
    final int callbackId;
    final String funcName;

    LaunchAppRunnable(JalmeRexBridge bridge, String params, String sessionId, int callbackId, String funcName) {
        this.bridge = bridge;
        this.params = params;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
        this.funcName = funcName;
    }

    @Override
    public void run() {
        String params = this.params;
        if (StringUtils.isEmpty(params)) {
            this.bridge.sendError(this.sessionId, this.callbackId, "check_arg:params is null");
            return;
        }
        try {
            JSONObject json = new JSONObject(params);
            String pkgName = null;
            // Each optional string is read in its own try, because getString throws on a missing
            // key, so one absent field leaves only that variable null.
            try {
                pkgName = json.getString("pkgName");
            } catch (JSONException j) {
            }
            String signature = null;
            try {
                signature = json.getString("signature");
            } catch (JSONException j) {
            }
            String activity = null;
            try {
                activity = json.getString("activity");
            } catch (JSONException j) {
            }
            String param = null;
            try {
                param = json.getString("param");
            } catch (JSONException j) {
            }
            String action = null;
            try {
                action = json.getString("action");
            } catch (JSONException j) {
            }
            String url = null;
            try {
                url = json.getString("url");
            } catch (JSONException j) {
            }
            // optInt gives 0 for a missing tipType and optString gives "" for a missing tipMsg, so
            // no toast appears unless both are supplied.
            int tipType = json.optInt("tipType");
            json.optInt("tipTime");
            String tipMsg = json.optString("tipMsg");
            String actionTag;
            // The action path takes priority: when action is present, pkgName, signature and
            // activity are ignored, and no install or signature check is made.
            if (action != null) {
                actionTag = "1300_action:" + action;
                Intent intent;
                // With a non-empty url, the intent carries it as its data URI; otherwise it has
                // only the action.
                if (!StringUtils.isEmpty(url)) {
                    intent = new Intent(action, Uri.parse(url));
                } else {
                    intent = new Intent(action);
                }
                if (!StringUtils.isEmpty(param)) {
                    intent.putExtra("param", param);
                }
                // NEW_TASK is needed because the application context, not an activity, starts it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.bridge.context.getApplicationContext().startActivity(intent);
            } else {
                // Without an action, pkgName is required.
                if (StringUtils.isEmpty(pkgName)) {
                    this.bridge.sendError(this.sessionId, this.callbackId, "bad argument, action or pkgName must be set");
                    return;
                }
                if (!PackageUtils.isInstalled(pkgName)) {
                    this.bridge.sendError(this.sessionId, this.callbackId, "app not installed!");
                    return;
                }
                // The signature is checked through PackageUtils only when the caller supplies one;
                // an empty value skips the check.
                if (!StringUtils.isEmpty(signature)) {
                    if (!PackageUtils.checkSignature(pkgName, signature)) {
                        this.bridge.sendError(this.sessionId, this.callbackId, "signature not match!");
                        return;
                    }
                }
                Intent intent;
                // An explicit activity name targets that component directly; otherwise the
                // package's launcher intent is used, and a package without one is reported as an
                // error.
                if (!StringUtils.isEmpty(activity)) {
                    actionTag = "1300_" + pkgName + "_" + activity;
                    intent = new Intent();
                    intent.setClassName(pkgName, activity);
                } else {
                    actionTag = "1300_" + pkgName;
                    PackageManager pm = this.bridge.context.getPackageManager();
                    intent = pm.getLaunchIntentForPackage(pkgName);
                    if (intent == null) {
                        this.bridge.sendError(this.sessionId, this.callbackId, "app launch intent not found!");
                        return;
                    }
                }
                if (!StringUtils.isEmpty(param)) {
                    intent.putExtra("param", param);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.bridge.context.getApplicationContext().startActivity(intent);
                // A toast is shown only for tipType 1 with a non-empty tipMsg; any other tipType
                // shows nothing.
                if (!TextUtils.isEmpty(tipMsg)) {
                    if (tipType != -1) {
                        String reportValue = actionTag + "_" + tipType;
                        if (tipType == 1) {
                            Toast.makeText(this.bridge.context, tipMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            // If startActivity finds no matching activity it throws, which is caught below and
            // becomes an error reply instead of this success.
            JalmeRexBridge.sendSuccess(this.bridge, this.sessionId, this.callbackId, 0);
        } catch (JSONException e) {
            KcLog.e("kc_test", "invoke " + this.funcName + ", parse arguments exception: " + e.getMessage());
            this.bridge.sendError(this.sessionId, this.callbackId, "invoke " + this.funcName + ", parse arguments exception: " + e.getMessage());
        } catch (Throwable t) {
            KcLog.e("kc_test", "invoke " + this.funcName + ", exception: " + t.getMessage());
            this.bridge.sendError(this.sessionId, this.callbackId, "invoke " + this.funcName + ", exception: " + t.getMessage());
        }
    }
}
