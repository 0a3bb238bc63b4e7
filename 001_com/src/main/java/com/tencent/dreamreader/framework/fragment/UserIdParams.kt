/*
 * Jump parameters that carry a user id, read first from the "user_id" string extra and otherwise
 * from the data URI.
 */
package com.tencent.dreamreader.framework.fragment

import android.content.Intent
import com.tencent.dreamreader.components.Splash.params.JumpParams

class UserIdParams(
    var userId: String = ""
) : JumpParams() {
    override fun readFromIntent(intent: Intent) {
        super.readFromIntent(intent)
        // Any exception while reading the extra is printed and treated as an empty id, so the URI
        // fallback still runs.
        userId = try {
            intent.getStringExtra("user_id") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        // Fall back to the "user_id" query parameter of the data URI
        if (userId == "") {
            val data = intent.data
            userId = data?.getQueryParameter("user_id").takeUnless {
                it.isNullOrEmpty()
            } ?: ""
        }
    }
}
