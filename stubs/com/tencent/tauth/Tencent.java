// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent), which no registry serves. QQ is not
// here, so sign-in and share start nothing and answer through the listener on the main thread: as
// cancelled, unless a test's own call to setSignedInUser has set the user QQ signs in as.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    private static final Map<String, Tencent> instances = new HashMap<>();

    private static JSONObject signInAnswer;

    private static JSONObject profileAnswer;

    private QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    /**
     * For tests only: signIn is what QQ answers a sign-in with (ret, openid, access_token,
     * expires_in, …), profile what it answers the profile request with (nickname, gender,
     * figureurl_qq_2, …). Null, the default, makes every sign-in and share answer as cancelled.
     */
    public static synchronized void setSignedInUser(JSONObject signIn, JSONObject profile) {
        signInAnswer = signIn;
        profileAnswer = profile;
    }

    /**
     * The profile of the signed-in user when the token carries that user's openid and access token,
     * else null.
     */
    public static synchronized JSONObject profileFor(QQToken token) {
        if (signInAnswer == null || token == null || token.getAccessToken() == null) {
            return null;
        }
        if (!signInAnswer.optString("openid").equals(token.getOpenId())
                || !signInAnswer.optString("access_token").equals(token.getAccessToken())) {
            return null;
        }
        return profileAnswer;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        answer(listener, signedInAnswer());
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, signedInAnswer() != null ? new JSONObject() : null);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, signedInAnswer() != null ? new JSONObject() : null);
    }

    public void logout(Context context) {
        token = new QQToken(token.getAppId());
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void releaseResource() {
    }

    /**
     * The stand-in starts no QQ screen, so no activity result is ever its own.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static synchronized JSONObject signedInAnswer() {
        return signInAnswer;
    }

    private static void answer(final IUiListener listener, final Object response) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    listener.onComplete(response);
                } else {
                    listener.onCancel();
                }
            }
        });
    }
}
