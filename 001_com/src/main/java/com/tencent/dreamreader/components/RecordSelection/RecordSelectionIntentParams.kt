/*
 * Holds the title and column id for the record selection screen, read from a launching Intent
 * after the base JumpParams fields. For each value the Intent string extra is taken first. The
 * data URI's query parameter of the same name is used when the extra is missing, equal to the
 * default, or throws on reading. An empty or absent query parameter leaves the default.
 */
package com.tencent.dreamreader.components.RecordSelection

import android.content.Intent

import com.tencent.dreamreader.components.Splash.params.JumpParams

class RecordSelectionIntentParams(title: String = "选择内容",
                                 columnId: String = "") : JumpParams() {

    var title: String = title
        private set

    var columnId: String = columnId
        private set

    override fun readFromIntent(intent: Intent) {
        super.readFromIntent(intent)

        // Falls back to the query parameter of the intent's data URI when no extra is given
        val intentTitle = try {
            intent.getStringExtra("title") ?: "选择内容"
        } catch (e: Exception) {
            e.printStackTrace()
            "选择内容"
        }
        // An extra equal to the default title counts as no extra, so the URI's title parameter can
        // still replace it.
        title = if (intentTitle == "选择内容") {
            intent.data?.getQueryParameter("title").let {
                if (it.isNullOrEmpty()) "选择内容" else it
            }
        } else {
            intentTitle
        }


        val intentColumnId = try {
            intent.getStringExtra("columnId") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        columnId = if (intentColumnId == "") {
            intent.data?.getQueryParameter("columnId").let {
                if (it.isNullOrEmpty()) "" else it
            }
        } else {
            intentColumnId
        }

    }

}
