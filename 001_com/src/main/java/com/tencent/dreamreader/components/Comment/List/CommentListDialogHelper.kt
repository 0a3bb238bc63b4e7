package com.tencent.dreamreader.components.Comment.List

import android.content.Context
import android.view.ViewGroup
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.framework.fragment.PageSource
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.view.ViewHelper

class CommentListDialogHelper {
    companion object {
        fun showCommentDialog(context: Context, item: Item, pageStatus: PageSource?) {
            // Without a comment id, no dialog is shown.
            if (item.audio_comment_id.isNullOrEmpty()) {
                return
            }

            // The popup takes its height from the root. Without a root, nothing is shown.
            val root = findDialogRoot(context)
            root?.let {
                val popupLayout = CommentPopupLayout(context, item, it.height, pageStatus)
                // dismissIfShowing finds the popup through this fixed id. Only one popup with it
                // is found, even if show ran twice.
                popupLayout.id = R.id.m
                it.addView(popupLayout)
            }
        }

        /**
         * Returns true only when a popup was found and its exit animation started.
         */
        fun dismissIfShowing(context: Context): Boolean {
            val root = findDialogRoot(context)
            root?.let {
                val popup = root.findViewById<CommentPopupLayout>(R.id.m)
                popup?.playExitAnim()
                return popup != null
            }
            return false
        }

        private fun findDialogRoot(context: Context): ViewGroup? {
            // Resolve the root view to attach the comment dialog to: the content view, else the decor view.
            var root = ViewHelper.getContentViewOf(context)
            if (root === null) {
                // The fallback to the decor view is reported only in debug builds.
                if (DebugUtils.isDebugMode()) {
                    TipsToast.getInstance().showTipsIfEnabled("use decor as root")
                    LogUploader.logDebug("CommentListDialog2", " context = " + context)
                }
                root = ViewHelper.getDecorViewOf(context)
            }
            return root
        }
    }
}
