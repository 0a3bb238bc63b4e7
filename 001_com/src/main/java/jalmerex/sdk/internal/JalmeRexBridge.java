package jalmerex.sdk.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

import dualsim.common.UserCenterBridge;
import pelmelix.common.KcInner;
import pelmelix.common.MutilProcessMsgService;

/**
 * The King Card user centre page's calls into the SDK: each call runs on the SDK's looper and its
 * answer goes back to the page as javascript, through the listener that loads urls in its web view.
 */
public class JalmeRexBridge {

    public interface ResultCallback {
        void onResult(int ret);
    }

    /**
     * The page's web view, reached through the listener's loadUrl.
     */
    class JsWebView {
        void evaluateJs(String content) {
            listener.loadUrl(content);
        }
    }

    private static final long FORE_REFRESH_TIMEOUT = 5000L;

    final Context context;
    final JsWebView webView = new JsWebView();
    private final UserCenterBridge.Listener listener;
    private final Handler workHandler = new Handler(LooperProvider.getLooper());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JalmeRexBridge(Context context, UserCenterBridge.Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A call from the page: function name, its session and callback ids, and its JSON arguments.
     */
    public void invoke(String funcName, String sessionId, int callbackId, String params) {
        workHandler.post(new FunctionDispatcherRunnable(this, funcName, sessionId, callbackId, params));
    }

    void sendError(String sessionId, int callbackId, String errorMsg) {
        mainHandler.post(new ErrorCallbackRunnable(this, sessionId, callbackId, errorMsg));
    }

    static void sendSuccess(JalmeRexBridge bridge, String sessionId, int callbackId, Object result) {
        if (result instanceof JSONObject) {
            bridge.mainHandler.post(new JsonCallbackRunnable(bridge, sessionId, callbackId, (JSONObject) result, null));
        } else {
            bridge.mainHandler.post(new StringCallbackRunnable(bridge, sessionId, callbackId, result, null));
        }
    }

    /**
     * The user centre url for the logged-in account; in the base process after the account's
     * check is refreshed, elsewhere after the base process has refreshed it (or 5 s have passed).
     */
    void getUCSign(String sessionId, int callbackId, String funcName, String params) {
        if (KcInner.getInstance().isBaseProcess()) {
            LoginAccount account = ConfigStore.getInstance().getCurrentAccount();
            PersonalCenterUrls.refreshIfStale(account == null ? null : account.phone, new InvokeLaterRunnable(this, params, sessionId, callbackId));
            return;
        }
        AtomicBoolean responded = new AtomicBoolean(false);
        AtomicBoolean timedOut = new AtomicBoolean(false);
        ForeRefreshListener refreshListener = new ForeRefreshListener(this, System.currentTimeMillis(), responded, timedOut, params, sessionId, callbackId);
        MutilProcessMsgService.getInstance().registerCallback(MutilProcessMsgService.MsgType.TO_FORE_REFRESHED_TOKEN, refreshListener);
        MutilProcessMsgService.getInstance().notifyMsg(MutilProcessMsgService.MsgType.TO_BASE_REFRESH_TOKEN, params);
        workHandler.postDelayed(new ForeRefreshTimeoutRunnable(this, timedOut, responded, sessionId, callbackId, refreshListener), FORE_REFRESH_TIMEOUT);
    }

    static void doGetUserCenterSign(JalmeRexBridge bridge, String params, String sessionId, int callbackId) {
        try {
            boolean isRegular = true;
            if (!StringUtils.isEmpty(params)) {
                isRegular = new JSONObject(params).optInt("isRegular", 1) == 1;
            }
            JSONObject result = new JSONObject();
            result.put("url", PersonalCenterUrls.buildPersonalCenterUrl(isRegular));
            sendSuccess(bridge, sessionId, callbackId, result);
        } catch (Throwable e) {
            bridge.sendError(sessionId, callbackId, "getUCSign exception: " + e.getMessage());
        }
    }

    /**
     * Logging in to the King Card account goes through the vendor's sign-in, which is not here: the
     * page is told the login failed.
     */
    void kcManuallyLogin(String sessionId, int callbackId, String funcName, String params) {
        sendError(sessionId, callbackId, funcName + ": login failed");
    }

    void launch3rdApp(String sessionId, int callbackId, String funcName, String params) {
        mainHandler.post(new LaunchAppRunnable(this, params, sessionId, callbackId, funcName));
    }
}
