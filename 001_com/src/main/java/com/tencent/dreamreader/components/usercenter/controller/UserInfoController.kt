/*
 * Wraps two user-info requests built through RequestFactory. fetchUserInfo hands the listener a
 * parsed UserInfoModel on success or null on failure. updateUserInfo posts a JSON body and reports
 * a success flag plus a message. Its parser returns the raw body string, so errno and errmsg are
 * read by hand with JSONObject.
 */
package com.tencent.dreamreader.components.usercenter.controller

import com.tencent.dreamreader.components.usercenter.model.UserInfoModel
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.renews.network.base.command.ResponseParser
import org.json.JSONObject

/**
 * Desc：用户信息请求处理
 */
object UserInfoController {

    /**
     * 获取当前用户信息
     */
    fun fetchUserInfo(listener: (UserInfoModel?) -> Unit) {
        RequestFactory.get("v1/userinfo/get")
                .responseClass(UserInfoModel::class.java)
                .cache(true)
                .callback {
                    onSuccess { listener(it) }
                    onFailure { listener(null) }
                }
                .execute()
    }

    /**
     * 保存修改后的用户信息
     */
    fun updateUserInfo(params: Map<String, Any>, listener: (Boolean, String) -> Unit) {
        RequestFactory.post("v1/user/info/set")
                .setJsonBody(params)
                .parser(PassThroughParser)
                .cache(true)
                .callback {
                    onSuccess {
                        // A null or empty body counts as a failed update and gets the generic
                        // retry message.
                        if (it == null || it == "") {
                            listener(false, "修改失败，请重试")
                        } else {
                            try {
                                val json = JSONObject(it)
                                // optInt yields 0 when errno is absent, so a JSON body without
                                // errno is reported as success.
                                val errno = json.optInt("errno")
                                val errmsg = json.optString("errmsg")
                                if (errno == 0) {
                                    listener(true, "修改成功")
                                } else {
                                    // A non-empty server errmsg is shown as-is; optString gives ""
                                    // when it is missing, which selects the generic text.
                                    listener(false, if (errmsg.isNotEmpty()) errmsg else "修改失败，请重试")
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                listener(false, "修改失败，请重试")
                            }
                        }
                    }
                    onFailure {
                        // The failure value becomes the message when present, with the generic
                        // text as fallback.
                        listener(false, it ?: "修改失败，请重试")
                    }
                }
                .execute()
    }

    /**
     * Returns the body unchanged so updateUserInfo can inspect errno itself.
     */
    private object PassThroughParser : ResponseParser<String> {
        override fun parse(response: String?): String? {
            return response
        }
    }
}
