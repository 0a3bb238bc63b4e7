package com.tencent.dreamreader.components.Splash.params

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

class TabJumpParams
constructor(jumpFromScheme: Boolean = false,
            tabIndex: String = "") : JumpParams() {

    private var jumpFromScheme = false
    var tabIndex: String = ""
        private set

    init {
        this.jumpFromScheme = jumpFromScheme
        this.tabIndex = tabIndex
    }

    override fun readFromIntent(intent: Intent) {
        super.readFromIntent(intent)
        jumpFromScheme = intent.getBooleanExtra("splash_jump_from_scheme", false)
        // tabIndex keeps its constructed value unless the intent carries a string "tabindex"
        // extra.
        if (intent.getStringExtra("tabindex") != null) {
            // The extra is read with the getter matching the type of the default value
            val d: Any = "0"
            var s: String? = null
            try {
                var r: Any? = null
                if (d is Int) {
                    r = intent.getIntExtra("tabindex", d)
                } else if (d is String) {
                    r = intent.getStringExtra("tabindex")
                } else if (d is Boolean) {
                    r = intent.getBooleanExtra("tabindex", d)
                } else if (d is Parcelable) {
                    r = intent.getParcelableExtra<Parcelable>("tabindex")
                } else if (d is Serializable) {
                    r = intent.getSerializableExtra("tabindex")
                } else if (d is BooleanArray) {
                    r = intent.getBooleanArrayExtra("tabindex")
                } else if (d is Bundle) {
                    r = intent.getBundleExtra("tabindex")
                } else if (d is ByteArray) {
                    r = intent.getByteArrayExtra("tabindex")
                } else if (d is Byte) {
                    r = intent.getByteExtra("tabindex", d)
                } else if (d is Char) {
                    r = intent.getCharExtra("tabindex", d)
                } else if (d is CharArray) {
                    r = intent.getCharArrayExtra("tabindex")
                }
                if (r == null) {
                    r = "0"
                }
                // A missing extra, a non-string result or a thrown exception all end up as "0".
                s = if (r is String) r else "0"
            } catch (e: Exception) {
                e.printStackTrace()
                s = "0"
            }

            // Falls back to the query parameter of the scheme uri
            if (d is String && "0" == s) {
                // Because the test is on "0", an extra of exactly "0" is also replaced by the uri
                // value. An absent or empty query parameter gives "0" again.
                val uri = intent.getData()
                var `val`: String? = if (uri != null) uri.getQueryParameter("tabindex") else null
                if (`val` == null || `val`.length == 0) {
                    `val` = "0"
                }
                if (`val` == null) {
                    `val` = ""
                }
                s = `val`
            }

            // A value that does not parse as an integer leaves 0, which maps to the default tab.
            var tabIndexInt = 0
            if (s != null) {
                try {
                    tabIndexInt = Integer.parseInt(s).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            this.tabIndex = tabNameOf(tabIndexInt)
        }
    }

    // Example: 2 gives tab_explorer and 3 gives myPage. 0, 1 and every other number give
    // tab_excellent.
    private fun tabNameOf(index: Int): String {
        return when (index) {
            2 -> "tab_explorer"
            3 -> "myPage"
            else -> "tab_excellent"
        }
    }
}
