/*
 * Extends JumpParams with a scheme flag and the name of the tab to open. readFromIntent fills the
 * parent fields first. Only when a "tabindex" string extra exists does it resolve the index text,
 * from the extra or else from the uri's query. It then parses that text to an int and maps it to a
 * tab name.
 */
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

    // If the intent has no "tabindex" string extra, tabIndex keeps its earlier value.
    override fun readFromIntent(intent: Intent) {
        super.readFromIntent(intent)
        jumpFromScheme = intent.getBooleanExtra("splash_jump_from_scheme", false)
        if (intent.getStringExtra("tabindex") != null) {
            // The extra is read with the getter matching the type of the default value
            val defaultValue: Any = "0"
            // defaultValue is the String "0", so only the getStringExtra branch runs and extra is
            // the string already found non-null above.
            var tabIndexText: String? = null
            try {
                var extra: Any? = null
                if (defaultValue is Int) {
                    extra = intent.getIntExtra("tabindex", defaultValue)
                } else if (defaultValue is String) {
                    extra = intent.getStringExtra("tabindex")
                } else if (defaultValue is Boolean) {
                    extra = intent.getBooleanExtra("tabindex", defaultValue)
                } else if (defaultValue is Parcelable) {
                    extra = intent.getParcelableExtra<Parcelable>("tabindex")
                } else if (defaultValue is Serializable) {
                    extra = intent.getSerializableExtra("tabindex")
                } else if (defaultValue is BooleanArray) {
                    extra = intent.getBooleanArrayExtra("tabindex")
                } else if (defaultValue is Bundle) {
                    extra = intent.getBundleExtra("tabindex")
                } else if (defaultValue is ByteArray) {
                    extra = intent.getByteArrayExtra("tabindex")
                } else if (defaultValue is Byte) {
                    extra = intent.getByteExtra("tabindex", defaultValue)
                } else if (defaultValue is Char) {
                    extra = intent.getCharExtra("tabindex", defaultValue)
                } else if (defaultValue is CharArray) {
                    extra = intent.getCharArrayExtra("tabindex")
                }
                // A null or non-String extra becomes "0", and so does any exception.
                if (extra == null) {
                    extra = "0"
                }
                tabIndexText = if (extra is String) extra else "0"
            } catch (e: Exception) {
                e.printStackTrace()
                tabIndexText = "0"
            }

            // Falls back to the query parameter of the scheme uri
            if (defaultValue is String && "0" == tabIndexText) {
                // Runs only when the extra text is exactly "0". A missing uri, a missing query
                // parameter or an empty one keeps "0". For example, "?tabindex=3" gives "3".
                val uri = intent.getData()
                var queryValue: String? = if (uri != null) uri.getQueryParameter("tabindex") else null
                if (queryValue == null || queryValue.length == 0) {
                    queryValue = "0"
                }
                if (queryValue == null) {
                    queryValue = ""
                }
                tabIndexText = queryValue
            }

            // Text that does not parse stays 0, so "abc" gives tab_excellent.
            var tabIndexInt = 0
            if (tabIndexText != null) {
                try {
                    tabIndexInt = Integer.parseInt(tabIndexText).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            this.tabIndex = tabNameOf(tabIndexInt)
        }
    }

    // Example: 2 gives tab_explorer and 3 gives myPage. Every other value, including 0, 1 and
    // negatives, gives tab_excellent.
    private fun tabNameOf(index: Int): String {
        return when (index) {
            2 -> "tab_explorer"
            3 -> "myPage"
            else -> "tab_excellent"
        }
    }
}
