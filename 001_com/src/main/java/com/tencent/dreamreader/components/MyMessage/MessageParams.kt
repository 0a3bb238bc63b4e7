/*
 * Derives the tab index from a launch intent, taking the "index" string extra first and the URI
 * query parameter "index" second.
 */
package com.tencent.dreamreader.components.MyMessage

import android.content.Intent
import com.tencent.dreamreader.components.Splash.params.JumpParams

/**
 * 消息页面参数
 */
class MessageParams @JvmOverloads constructor(var tabIndex: Int = -1) : JumpParams() {

    override fun readFromIntent(intent: Intent) {
        super.readFromIntent(intent)
        val indexStr = try {
            intent.getStringExtra("index") ?: "0"
        } catch (e: Exception) {
            e.printStackTrace()
            "0"
        }

        var result = indexStr
        // "0" also means "not given", so an explicit extra of "0" still consults the URI. For
        // example, ?index=1 yields 1.
        if (result == "0") {
            result = intent.data?.getQueryParameter("index") ?: "0"
            if (result.isNullOrEmpty()) result = "0"
        }

        tabIndex = try {
            Integer.parseInt(result)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }
}
