/*
 * Hosts a PublishView inside a bottom dialog for writing a comment. show() refuses params whose
 * audio_comment_id is null or empty, and otherwise passes them through the arguments. bindViews
 * binds them into the R.id.m8 view and routes that view's dismiss callback back to this dialog.
 * The lifecycle drives the view: focus on resume, clearing focus on back, and release on dismiss.
 * bindViews must assign publishCommentView before onResume, onKey or onDismiss run, because all
 * three use the lateinit field.
 */
package com.tencent.dreamreader.components.Comment.Publish

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.Dialog.BaseDialogFragment
import com.tencent.dreamreader.common.View.Dialog.ViewHolder
import com.tencent.dreamreader.components.Comment.Data.CommentPageParams
import com.tencent.dreamreader.framework.fragment.PageSource
import com.tencent.dreamreader.pojo.Item

class CommentPublishDialog : BaseDialogFragment(), DialogInterface.OnKeyListener {

    private var viewCache5: HashMap<*, *>? = null

    init {
        setWindowAnimation(0)
        setBottomGravity(true)
        setCancelableOnShow(true)
        setDimAmount(0.5f)
    }

    private lateinit var publishCommentView: PublishView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 显示软键盘，并随键盘调整窗口大小
        dialog!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {
        // The safe cast yields null for missing or wrongly typed data, which leads to the dismiss
        // below.
        val params = arguments?.getSerializable("key_publish_data") as? CommentPageParams
        params?.let {
            publishCommentView = viewHolder.findView(R.id.m8) as PublishView
            publishCommentView.setPublishCommentData(it)
            publishCommentView.setDismissListener {
                this.dismiss()
            }
            dialog!!.setOnKeyListener(this)
            // Returns early so that the dismiss at the end is reached only when no usable params
            // were found.
            return
        }
        this.dismiss()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning false lets the dialog's default key handling run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            publishCommentView.clearInputFocus()
            dismiss()
        }
        // A non-back key only falls through to this false.
        return false
    }

    override fun onResume() {
        // Focus is requested before super.onResume.
        publishCommentView.requestInputFocus()
        super.onResume()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Releases the view before the base dismiss runs.
        publishCommentView.release()
        super.onDismiss(dialog)
    }

    override fun setStyle(style: Int, theme: Int) {
        super.setStyle(STYLE_NO_TITLE, R.style.ex)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun getLayoutId() = R.layout.c2

    override fun getDialogTag() = "PublishCommentView"

    companion object {
        fun show(context: Context, item: Item, pageSource: PageSource?) {
            val commentPageParams = CommentPageParams()
            commentPageParams.item = item
            // fromPage stays null when no pageSource is given.
            commentPageParams.fromPage = pageSource?.fromPage
            show(context, commentPageParams)
        }

        fun show(context: Context, commentPageParams: CommentPageParams) {
            // Both null and "" stop here, and no dialog is created.
            if (commentPageParams.audio_comment_id.isNullOrEmpty()) {
                TipsToast.getInstance().showDebugTips("CommentId为空")
                return
            }
            val dialog = CommentPublishDialog()
            val arg = Bundle()
            arg.putSerializable("key_publish_data", commentPageParams)
            dialog.arguments = arg
            dialog.show(context)
        }
    }

    override fun clearCache() {
        viewCache5?.clear()
    }
}
