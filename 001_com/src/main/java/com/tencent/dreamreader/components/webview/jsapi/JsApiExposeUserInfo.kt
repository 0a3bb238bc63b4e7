package com.tencent.dreamreader.components.webview.jsapi

import java.io.Serializable

/**
 * The user's account fields that getUserInfo hands to the page script, as JSON.
 */
class JsApiExposeUserInfo : Serializable {

    var nick: String? = ""

    var img_url: String? = ""

    var openid: String? = ""

    var access_token: String? = ""

    var user_sign: String? = ""

}
