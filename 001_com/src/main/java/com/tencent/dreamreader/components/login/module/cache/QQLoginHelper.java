/*
 * Runs a QQ login in stages. tryHandle starts QQ authorization, and authListener checks the
 * returned JSON. onAuthSuccess then puts the token on the Tencent instance and requests the QQ
 * profile, and userInfoListener builds a QQUserInfo and calls the app's own login. The app's
 * answer comes back as a LoginUserEvent on the RxBus, bound to the activity's lifetime: a login
 * event merges and caches the user and posts success, and a logout event posts failure. The
 * activity must forward its result through onActivityResult for the auth callback to fire, and
 * onLoginResult then logs out of the QQ session and clears the cached user.
 */
package com.tencent.dreamreader.components.login.module.cache;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.dreamreader.components.BaseActivity;
import com.tencent.dreamreader.components.login.LoginConstants;
import com.tencent.dreamreader.components.login.auth.QqAuthConfig;
import com.tencent.dreamreader.components.login.event.LoginEvent;
import com.tencent.dreamreader.components.login.event.LoginUserEvent;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.components.login.module.base.BaseLoginHandler;
import com.tencent.dreamreader.components.login.module.base.CustomUserInfo;
import com.tencent.dreamreader.components.login.module.base.QQAccountInfo;
import com.tencent.dreamreader.components.login.module.base.QQAuthInfo;
import com.tencent.dreamreader.components.login.module.utils.LoginUtils;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.modules.event.ActivityBoundAction;
import com.tencent.dreamreader.modules.login.entity.QQUserInfo;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.event.bus.RxBus;
import com.tencent.news.utils.LogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.functions.Action1;

public class QQLoginHelper extends BaseLoginHandler{

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static QQLoginHelper instance;

    private static AtomicBoolean loginInProgress = new AtomicBoolean(false);

    /**
     * Created again from the current activity on each attempt. If there is no activity, the
     * instance from the previous attempt stays in place.
     */
    private Tencent tencent;

    private UserInfo qqUserInfoApi;

    /**
     * Set in onAuthSuccess before the profile request, so userInfoListener can copy openid and
     * tokens from it.
     */
    private QQAuthInfo authInfo;

    /**
     * Built when the profile arrives, then completed by saveUserInfo; that same object is what
     * goes into UserCache.
     */
    private QQUserInfo userInfo;

    /**
     * Kept so a repeated login drops the earlier bus subscription instead of adding handlers.
     */
    private Subscription userInfoSubscription;

    private QQLoginHelper() {
    }

    public static synchronized QQLoginHelper getInstance() {
        if (instance == null) {
            synchronized (QQLoginHelper.class) {
                if (instance == null) {
                    instance = new QQLoginHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean tryHandle() {
        if (getActivity() != null) {
            tencent = Tencent.createInstance(QqAuthConfig.Companion.getAppId(), getActivity());
        }
        if (tencent != null) {
            // The result comes back through onActivityResult, which passes it to this listener.
            tencent.login(getActivity(), "all", authListener);
        }

        return true;
    }

    private IUiListener authListener = new IUiListener() {
        @Override
        public void onComplete(Object object) {
            JSONObject json = null;

            if (object instanceof JSONObject) {
                json = (JSONObject) object;

                QQAuthInfo authInfo = QQAuthInfo.objectFromData(json.toString());
                // Only a parsed result with ret == 0 counts as success. A parse that returns null,
                // or any other ret, ends the login as failed.
                if (authInfo != null && authInfo.ret == 0) {
                    onAuthSuccess(authInfo);
                } else {
                    onAuthFail(LoginConstants.Companion.getUinKey());
                }
            } else {
                onAuthFail(LoginConstants.Companion.getUserSignKey());
            }
        }

        @Override
        public void onError(UiError uiError) {
            onAuthFail(LoginConstants.Companion.getTextLoginCancel());

            if (uiError != null) {
                LogUtils.error("QQLoginHelper2", "errorCode " + uiError.errorCode + " errorMessage " + uiError.errorMessage + " errorDetail " + uiError.errorDetail);
            }
        }

        @Override
        public void onCancel() {
            onAuthFail(LoginConstants.Companion.getTextAuthCancel());
        }
    };

    private void applyAuthInfo(QQAuthInfo authInfo) {
        // The token is set only when access_token and openid are non-empty. Otherwise the instance
        // keeps whatever token it had before the profile request.
        if (tencent != null && !TextUtils.isEmpty(authInfo.access_token) && !TextUtils.isEmpty(String.valueOf(authInfo.expires_in))
                && !TextUtils.isEmpty(authInfo.openid)) {
            tencent.setAccessToken(authInfo.access_token, String.valueOf(authInfo.expires_in));
            tencent.setOpenId(authInfo.openid);
        }
    }

    private IUiListener userInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (o instanceof JSONObject) {
                JSONObject json = (JSONObject) o;

                QQAccountInfo info = QQAccountInfo.objectFromData(json.toString());
                userInfo = new QQUserInfo();
                // Reads the authInfo field, which onAuthSuccess sets before it hands this listener
                // to the profile request.
                userInfo.setOpenid(authInfo.openid);
                userInfo.setAccess_token(authInfo.access_token);
                userInfo.setPay_token(authInfo.pay_token);
                userInfo.setExpires_in(authInfo.expires_in);
                userInfo.setPf(authInfo.pf);
                // Profile fields are optional: if parsing yields nothing, the app login still goes
                // ahead with only the token fields.
                if (info != null) {
                    userInfo.setNickname(info.nickname);
                    userInfo.setGender(info.gender);
                    userInfo.setFigureurl_qq_2(info.figureurl_qq_2);
                }

                BaseActivity activity = getActivity();
                // With no activity there is no lifetime to bind to, so neither the subscription
                // nor the app login happens and the flow stops without a failure event.
                if (activity != null) {
                    // The subscription is made before login is called, so the LoginUserEvent
                    // answer cannot slip past.
                    subscribeUserInfoEvent(activity);
                    String openid = userInfo.getOpenid() != null ? userInfo.getOpenid() : "";
                    String accessToken = userInfo.getAccess_token() != null ? userInfo.getAccess_token() : "";
                    // Null ids are replaced with empty strings before they are passed on.
                    LoginUtils.Companion.login("", LoginConstants.Companion.getPlatformQq(), openid, accessToken);
                }
            } else {
                onAuthFail(LoginConstants.Companion.getTextUserInfoFailed());
            }
        }

        @Override
        public void onError(UiError uiError) {
            onAuthFail(LoginConstants.Companion.getTextUserInfoError());

            if (uiError != null) {
                LogUtils.error("QQLoginHelper2", "errorCode " + uiError.errorCode + " errorMessage " + uiError.errorMessage + " errorDetail " + uiError.errorDetail);
            }
        }

        @Override
        public void onCancel() {
            onAuthFail(LoginConstants.Companion.getTextUserInfoCancel());
        }
    };

    private final void subscribeUserInfoEvent(BaseActivity activity) {
        if (userInfoSubscription != null) {
            userInfoSubscription.unsubscribe();
        }
        // Events stop arriving at activity DESTROY and are handled on the main thread.
        userInfoSubscription = RxBus.getDefault().toObservable(LoginUserEvent.class)
                .compose(activity.<LoginUserEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActivityBoundAction<LoginUserEvent>(activity) {
                    @Override
                    public void handleResult(LoginUserEvent loginUserEvent) {
                        if (loginUserEvent != null) {
                            if (LoginUserEvent.LoginUserAction.Companion.getLogin() == loginUserEvent.getEventType()) {
                                LogUploader.logDebug("QQLoginHelper2", "GetUserInfoEvent SUCCESS");
                                handleUserInfo(loginUserEvent.getUserInfo());
                            } else if (LoginUserEvent.LoginUserAction.Companion.getLogout() == loginUserEvent.getEventType()) {
                                LogUploader.logDebug("QQLoginHelper2", "GetUserInfoEvent FAIL");
                                onLoginFail();
                            }
                        }
                    }
                }, new Action1() {
                    // Stream errors are only printed, and no failure event is posted for them.
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * A login event that carries no user info is treated as a failed login.
     */
    private void handleUserInfo(CustomUserInfo customUserInfo) {
        if (customUserInfo == null) {
            onLoginFail();
        } else {
             saveUserInfo(customUserInfo);
        }
    }

    private void saveUserInfo(CustomUserInfo customUserInfo) {
        // Nickname and avatar from the app's server replace the QQ values only when non-empty. Id,
        // sign and the new-user flag are always copied.
        if (!TextUtils.isEmpty(customUserInfo.getNickName())) {
            userInfo.setNick(customUserInfo.getNickName());
        }
        if (!TextUtils.isEmpty(customUserInfo.getIcon())) {
            userInfo.setHeadUrl(customUserInfo.getIcon());
        }
        userInfo.setUserId(customUserInfo.getUserId());
        userInfo.setUserSign(customUserInfo.getUserSign());
        userInfo.setNewUser(customUserInfo.getNewUser());

        // The user is cached and the cookie set before the result is announced, with code 0, to
        // both LoginBinder and the login event.
        UserCache.Companion.setUserInfo(userInfo);
        userInfo.setCookie();
        LoginManager.LoginBinder.onLoginResult(0);
        LoginEvent.Companion.postLogin(0);
    }

    private void onAuthSuccess(QQAuthInfo authInfo) {
        this.authInfo = authInfo;
        applyAuthInfo(authInfo);
        if (tencent != null) {
            qqUserInfoApi = new UserInfo(Application.getInstance(), tencent.getQQToken());
            qqUserInfoApi.getUserInfo(userInfoListener);
        } else {
            // With no Tencent instance, the profile step counts as cancelled and goes to
            // onAuthFail.
            userInfoListener.onCancel();
        }
    }

    private void onAuthFail(String error) {
        LogUtils.error("QQLoginHelper2", "onAuthFail " + error);
        onLoginFail();
    }

    private final void onLoginFail() {
        LogUploader.logDebug("QQLoginHelper2", "onLoginFail");
        LoginEvent.Companion.postFail();
    }

    @Override
    public void onLoginResult(int resultCode) {
        // After the base handling, and whatever the result code, logs out of QQ through a fresh
        // instance tied to the application and clears UserCache.
        super.onLoginResult(resultCode);
        logoutQQ();
    }

    private void logoutQQ() {
        Tencent tencent = Tencent.createInstance(QqAuthConfig.Companion.getAppId(), Application.getInstance());
        if (tencent != null) {
            tencent.logout(Application.getInstance());
        }
        UserCache.Companion.setUserInfo(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Posts a start event before handing the result to the SDK, which delivers it to
        // authListener.
        LoginEvent.Companion.postStart(0);
        Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
    }

}
