/*
 * Keeps unsent comment text in a private SharedPreferences file, with one entry per draftId, so a
 * comment page can save, restore and clear what was typed.
 */
package com.tencent.dreamreader.components.Comment.Manager

import android.content.Context
import com.tencent.dreamreader.components.Comment.Data.CommentPageParams
import com.tencent.dreamreader.system.Application

class CommentDraft {
    companion object {
        fun saveDraft(commentPageParams: CommentPageParams) {
            getPrefs().edit().putString(commentPageParams.draftId, commentPageParams.inputContext).apply()
        }

        fun getDraft(commentPageParams: CommentPageParams): String {
            return getPrefs().getString(commentPageParams.draftId, "")
        }

        fun clearDraft(commentPageParams: CommentPageParams) {
            // Writes an empty string instead of removing the key, so getDraft afterwards returns
            // the same empty default as for a draft never saved.
            getPrefs().edit().putString(commentPageParams.draftId, "").apply()
        }

        private fun getPrefs() = Application.getInstance().getSharedPreferences("sp_name_comment_draft", Context.MODE_PRIVATE)
    }
}
