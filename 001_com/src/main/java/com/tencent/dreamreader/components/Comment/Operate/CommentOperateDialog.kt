/*
 * Shows a bottom sheet of actions for a single comment. show() puts the CommentPageParams into the
 * fragment arguments, and onCreate reads them back before bindViews runs. bindViews compares the
 * logged-in user id with the comment's user_id, and checks pub_status, to decide which of the
 * R.id.ka, kb and kc actions to make visible and wire up. R.id.kd always just dismisses. Every
 * action dismisses the dialog and then hands off to CommentManager or a web page.
 */
package com.tencent.dreamreader.components.Comment.Operate

import android.content.Context
import android.os.Bundle
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.common.View.Dialog.BaseDialogFragment
import com.tencent.dreamreader.common.View.Dialog.ViewHolder
import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.components.Comment.Data.CommentPageParams
import com.tencent.dreamreader.components.Comment.Manager.CommentManager
import com.tencent.dreamreader.components.Comment.utils.CommentReadStore
import com.tencent.dreamreader.components.NewsJump.JumpUtil
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.extension.runAfterLogin

/**
 * 评论操作列表
 */
class CommentOperateDialog : BaseDialogFragment() {
    private var viewCache: HashMap<*, *>? = null

    init {
        setWindowAnimation(10)
        setBottomGravity(true)
        setCancelableOnShow(true)
        setDimAmount(0.5f)
    }

    private lateinit var commentPageParams: CommentPageParams

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the dialog was created without arguments; show() is the path that fills
        // them, under the same "key_comment_data" key.
        commentPageParams = arguments!!.getSerializable("key_comment_data") as CommentPageParams
    }

    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {
        // This test is the exact opposite of the one before R.id.kc, so only one of ka and kc is
        // ever made visible and wired.
        if (LoginManager.getUserId() == commentPageParams.comment?.user_id) {
            val view = viewHolder.findView<View>(R.id.ka)
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
            }
            viewHolder.setOnClick(R.id.ka, View.OnClickListener {
                dismiss()
                // The comment is marked read only when it has an id; the resend still runs with
                // the whole page params either way.
                commentPageParams.comment?.id?.apply { CommentReadStore.markRead(this) }
                CommentManager.getInstance().resendComment(commentPageParams)
            })
        }

        commentPageParams.comment?.let { comment ->
            if (comment.pub_status == -1) {
                val view = viewHolder.findView<View>(R.id.kb)
                if (view.visibility != View.VISIBLE) {
                    view.visibility = View.VISIBLE
                }
                viewHolder.setOnClick(R.id.kb, ResendClickListener(comment, this, viewHolder))
            }
        }

        if (LoginManager.getUserId() != commentPageParams.comment?.user_id) {
            val view = viewHolder.findView<View>(R.id.kc)
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
            }
            viewHolder.setOnClick(R.id.kc, FeedbackClickListener(this))
        }
        viewHolder.setOnClick(R.id.kd, View.OnClickListener {
            dismiss()
        })
    }

    private fun buildFeedbackUrl(): String {
        // Falls back to the built-in address when the preference is unset. With comment id 5 and
        // audio_comment_id "a1", the result is base + "?id=5&audio_comment_id=a1". A null value is
        // appended as the text "null".
        val url = CommonPrefs.getString("app_feed_back_url", "https://app.example/static/report.html")
        val builder = StringBuilder(url)
        builder.append("?id=")
                .append(commentPageParams.comment?.id)
                .append("&audio_comment_id=")
                .append(commentPageParams.audio_comment_id)
        return builder.toString()
    }

    override fun setStyle(style: Int, theme: Int) {
        // Ignores both arguments and always applies STYLE_NO_TITLE with R.style.ex.
        super.setStyle(STYLE_NO_TITLE, R.style.ex)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun getLayoutId() = R.layout.bl

    override fun getDialogTag() = "CommentOperateDialog"

    companion object {
        fun show(context: Context, commentPageParams: CommentPageParams) {
            val dialog = CommentOperateDialog()
            val arg = Bundle()
            arg.putSerializable("key_comment_data", commentPageParams)
            dialog.arguments = arg
            dialog.show(context)
        }
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    /**
     * Republishes the Comment object itself rather than the page params used by the ka action.
     */
    private class ResendClickListener(val comment: Comment, val dialog: CommentOperateDialog, val viewHolder: ViewHolder) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
            CommentManager.getInstance().republishComment(comment)
        }
    }

    private class FeedbackClickListener(val dialog: CommentOperateDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            // The block can run later, once login finishes. If the fragment has no activity by
            // then, it only dismisses; otherwise it opens the feedback URL titled "投诉" and then
            // dismisses.
            runAfterLogin {
                if (dialog.activity == null) {
                    dialog.dismiss()
                } else {
                    JumpUtil.openWebBrowser(dialog.activity!!, dialog.buildFeedbackUrl(), "投诉")
                    dialog.dismiss()
                }
            }
        }
    }
}
