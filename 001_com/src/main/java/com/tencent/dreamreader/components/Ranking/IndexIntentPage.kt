/*
 * Reads an integer "index" from a launch Intent on top of the fields JumpParams reads. getIndex
 * returns -1 until readFromIntent runs, and afterwards returns the parsed value or 0.
 */
package com.tencent.dreamreader.components.Ranking

import android.content.Intent
import com.tencent.dreamreader.components.Splash.params.JumpParams

class IndexIntentPage(private var index: Int = -1) : JumpParams() {

    fun getIndex() = index

    override fun readFromIntent(intent: Intent) {
        super.readFromIntent(intent)
        // The extra wins; the uri query parameter is only used when the extra is missing or "0"
        var indexText = try {
            intent.getStringExtra("index") ?: "0"
        } catch (e: Exception) {
            e.printStackTrace()
            "0"
        }
        if (indexText == "0") {
            indexText = intent.data?.getQueryParameter("index") ?: "0"
            // A present but empty query value is treated like a missing one.
            if (indexText.isEmpty()) {
                indexText = "0"
            }
        }
        // Text that is not a number, such as "2a", falls back to 0 instead of throwing.
        try {
            index = indexText.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            index = 0
        }
    }

}
