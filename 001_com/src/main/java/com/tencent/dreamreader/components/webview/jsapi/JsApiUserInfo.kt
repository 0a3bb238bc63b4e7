/*
 * Account type plus exposed user fields, serialized to JSON for pages.
 */
package com.tencent.dreamreader.components.webview.jsapi

import java.io.Serializable

class JsApiUserInfo : Serializable {

    var accountType: String = ""

    var exposeUserInfo: JsApiExposeUserInfo? = null

}
