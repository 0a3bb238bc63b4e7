/*
 * Constants shared by the Wx code: app id, preferences name and two tags.
 */
package com.tencent.dreamreader.components.login.module.wx

class WxConstants {
    companion object {
        val appId = "YOUR_WX_APP_ID"
        val prefsName = "sp_wx"
        val oauthTag = "Oauth"
        val shareTag = "Share"
    }
}
