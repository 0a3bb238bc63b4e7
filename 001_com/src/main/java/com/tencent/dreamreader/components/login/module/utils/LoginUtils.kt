/*
 * Wraps the app's login network calls, a logout dialog and avatar loading. refreshUserStatus and
 * login each build a RequestFactory request, attach success and failure handlers, then execute it.
 * Results go into LoginManager or out as LoginUserEvent posts rather than as return values.
 */
package com.tencent.dreamreader.components.login.module.utils

import android.content.Context
import android.content.DialogInterface
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.login.LoginConstants
import com.tencent.dreamreader.components.login.auth.QqAuthConfig
import com.tencent.dreamreader.components.login.event.LoginUserEvent
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.login.module.base.CustomUserInfo
import com.tencent.dreamreader.components.login.module.base.UserStatusInfo
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.image.ImageLoader2
import com.tencent.dreamreader.modules.image.ImageTaskController
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.LifeCycleRegistrar
import com.tencent.dreamreader.modules.image.config.ImageDecodeOptions2
import com.tencent.dreamreader.modules.job.JobPriority
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.news.utils.view.DialogUtils

class LoginUtils {
    companion object {
        const val TAG = "LoginUtils"

        /**
         * Fetches the user's status and syncs it into LoginManager. A null response, an errno
         * other than 0 or 6000, and a failed request all leave state unchanged.
         */
        public fun refreshUserStatus() {
            RequestFactory.get("v1/user/status").responseClass(UserStatusInfo::class.java).cache(true).callback {
                onSuccess {
                    if (it != null) {
                        if (it.errno == 0) {
                            LoginManager.updateUserInfo(it.data.user_name, it.data.user_icon)
                            // The ?. means the sign is stored only when LoginManager already holds
                            // a user info object. Name and icon reach updateUserInfo either way.
                            LoginManager.getUserInfo()?.userBio = it.data.sign
                        } else if (it.errno == 6000) {
                            // Log out after a short delay and log the server error once done
                            postDelayed({
                                // Runs 1500 ms after the response arrives, and the debug line is
                                // written only from inside logout's callback.
                                LoginManager.logout {
                                    LogUploader.logDebug(TAG, "errno:${it.errno} , errmsg:${it.errmsg}")
                                }
                            }, 1500)
                        }
                    }
                }
                onFailure {
                }
            }.execute()
        }

        /**
         * Exchanges a ticket for a user session. openid and token default to empty strings, so
         * login(t, from) still posts both QQ keys with "" values.
         */
        public fun login(ticket: String, ticketFrom: String, openid: String = "", token: String = "") {
            RequestFactory.post("v1/user/login").responseClass(CustomUserInfo::class.java).params(mapOf(
                    Pair(LoginConstants.ticketKey, ticket),
                    Pair(LoginConstants.ticketFromKey, ticketFrom),
                    Pair(QqAuthConfig.getOpenIdKey(), openid),
                    Pair(QqAuthConfig.getAccessTokenKey(), token))).callback {
                onSuccess {
                    if (it != null) {
                        // A login is posted only when valid() passes. An invalid body is logged
                        // and handled like a failure by posting logout, while a null body posts no
                        // event.
                        if (it.valid()) {
                            LoginUserEvent.postLogin(it)
                        } else {
                            LogUploader.logDebug(TAG, it.toString())
                            LoginUserEvent.postLogout()
                        }
                    }
                }
                onFailure {
                    LoginUserEvent.postLogout()
                }
            }.execute()
        }

        /**
         * Only the negative button runs LoginManager.logout, and it passes logoutSuccessCallBack
         * along. The positive button has no listener.
         */
        public fun showLogoutConfirm(context: Context, logoutSuccessCallBack: () -> Unit) {
            DialogUtils.createDialogBuilder(context).setTitle(context.resources.getString(R.string.ac))
                    .setMessage(String.format(context.getString(R.string.ak), context.getString(R.string.ah)))
                    .setNegativeButton(context.resources.getString(R.string.b9),
                            DialogInterface.OnClickListener { dialog, which
                                -> LoginManager.logout(logoutSuccessCallBack)
                            })
                    .setPositiveButton(context.resources.getString(R.string.b8), null).create().show()
        }

        /**
         * Returns loadDecodedImage's result, which may be null. The category "head", SMALL_IMAGE
         * and NORMAL priority are fixed here.
         */
        public fun loadHeadImage(url: String, imageListener: ImageTaskController, lifeCycle: LifeCycleRegistrar?, options: ImageDecodeOptions2?): ImageLoader2.ImageResult? {
            return ImageLoader2.getInstance().loadDecodedImage(url, "head", null, ImageType.SMALL_IMAGE, JobPriority.NORMAL, false, true, false, false, 0, imageListener, options, true, lifeCycle, "", true)
        }
    }
}
