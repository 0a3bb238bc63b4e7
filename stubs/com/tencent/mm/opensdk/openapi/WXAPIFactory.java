// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.WXAPIFactory), not taken from a
// registry. WeChat is not installed here: isWXAppInstalled() answers false, the supported API level is 0
// and sendReq returns false and starts nothing. A test's own call to setWeChat may mark WeChat installed;
// sendReq then keeps the request (lastRequest), returns true and, as WeChat does when it is done, starts
// the app's <package>.wxapi.WXEntryActivity. handleIntent always hands the test's answer to the handler:
// by default a sign-in the user cancelled.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static boolean installed;

    private static int supportApi;

    private static BaseResp answer;

    private static BaseReq lastRequest;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * For tests only: marks WeChat installed with the given API level (or not installed), and sets the
     * answer that handleIntent hands to the handler. A null answer is a sign-in the user cancelled.
     */
    public static synchronized void setWeChat(boolean weChatInstalled, int weChatSupportApi, BaseResp weChatAnswer) {
        installed = weChatInstalled;
        supportApi = weChatInstalled ? weChatSupportApi : 0;
        answer = weChatAnswer;
        lastRequest = null;
    }

    /** For tests only: the last request sendReq passed on to an installed WeChat, else null. */
    public static synchronized BaseReq lastRequest() {
        return lastRequest;
    }

    private static synchronized BaseResp currentAnswer() {
        if (answer != null) {
            return answer;
        }
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        return cancelled;
    }

    private static final class StandInWXAPI implements IWXAPI {

        private final Context context;

        StandInWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            synchronized (WXAPIFactory.class) {
                return installed;
            }
        }

        @Override
        public int getWXAppSupportAPI() {
            synchronized (WXAPIFactory.class) {
                return supportApi;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            synchronized (WXAPIFactory.class) {
                if (!installed || req == null) {
                    return false;
                }
                lastRequest = req;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            handler.onResp(currentAnswer());
            return true;
        }
    }
}
