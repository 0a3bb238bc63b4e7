/*
 * A LinearLayout that holds the comment input and publish button, driven by CommentPublishDialog
 * through PublishView. setPublishCommentData loads the draft into both the params and the edit
 * text. After that, InputLengthWatcher copies every change into inputContext and enables or
 * disables the button. Publishing checks the network, dismisses, and then submits through
 * CommentManager after login. release hides the keyboard, detaches the watcher and clears the
 * draft. setPublishCommentData must come before any text change or release, since both read the
 * lateinit commentPageParams.
 */
package com.tencent.dreamreader.components.Comment.Publish

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.common.View.PublishEditText
import com.tencent.dreamreader.components.Comment.Data.CommentPageParams
import com.tencent.dreamreader.components.Comment.Manager.CommentDraft
import com.tencent.dreamreader.components.Comment.Manager.CommentManager
import com.tencent.dreamreader.extension.runAfterLogin
import com.tencent.dreamreader.extension.runIfNetworkAvailable
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.extension.showToast
import com.tencent.news.utils.platform.ScreenUtils
import java.lang.ref.WeakReference

/**
 * Description：发评论View
 */
class PublishCommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), PublishView {
    private lateinit var commentPageParams: CommentPageParams
    /**
     * Added to the input in init, before any params are set.
     */
    private val inputWatcher = InputLengthWatcher(this)
    /**
     * Stays null until setDismissListener is called, so the back key and publish paths skip the
     * dismiss until then.
     */
    private var dismissListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.fo, this, true)
        initInputView()
        initListeners()
    }

    private fun initListeners() {
        // Goes through setThrottledClickListener rather than a plain click listener.
        findViewById<TextView>(ViewIds.publishConfirmBtn).setThrottledClickListener(View.OnClickListener { handleClickPublishBtn() })
        findViewById<PublishEditText>(ViewIds.publishInputView).addTextChangedListener(inputWatcher)
        findViewById<PublishEditText>(ViewIds.publishInputView).setOnBackPreImeListener(object : PublishEditText.OnBackPreImeListener {
            override fun onBackPreIme(): Boolean {
                dismissListener?.invoke()
                // Returning true consumes the back press before the IME handles it.
                return true
            }

        })
    }

    private fun initInputView() {
        findViewById<PublishEditText>(ViewIds.publishInputView).hint = "优质评论将优先展示"
        // Together with the watcher's 2000 check: when the text reaches the 2000 cap, that change
        // shows a toast and is still copied into inputContext and the button state.
        findViewById<PublishEditText>(ViewIds.publishInputView).filters = arrayOf(InputFilter.LengthFilter(2000))
    }

    override fun setPublishCommentData(commentPageParams: CommentPageParams) {
        // Assigned before setText below, because setText fires the watcher, which writes to this
        // field.
        this.commentPageParams = commentPageParams
        commentPageParams.inputContext = CommentDraft.getDraft(commentPageParams)
        // This setText fires the watcher, so a draft "abc" is copied into inputContext again and
        // enables the button. An empty draft leaves it disabled.
        findViewById<PublishEditText>(ViewIds.publishInputView).setText(CommentDraft.getDraft(commentPageParams))
    }

    /**
     * 提交评论
     */
    private fun submitComment() {
        CommentManager.getInstance().submitComment(commentPageParams)
    }

    /**
     * 点击发表
     */
    private fun handleClickPublishBtn() {
        runIfNetworkAvailable {
            // The dialog is dismissed before the login step, so submitComment runs after the
            // dialog is gone. It relies on the params still holding the inputContext that the
            // watcher last wrote.
            dismissListener?.invoke()
            runAfterLogin {
                submitComment()
            }
        }
    }

    override fun requestInputFocus() {
        findViewById<PublishEditText>(ViewIds.publishInputView).requestFocus()
    }

    override fun clearInputFocus(): Boolean {
        findViewById<PublishEditText>(ViewIds.publishInputView).clearFocus()
        // Always reports true.
        return true
    }

    override fun release() {
        hideKeyboard()
        findViewById<PublishEditText>(ViewIds.publishInputView).removeTextChangedListener(inputWatcher)
        // The draft is cleared after the watcher is removed.
        clearInputContext()
    }

    override fun setDismissListener(listener: (() -> Unit)?) {
        dismissListener = listener
    }

    /**
     * 清除当前输入的内容
     */
    private fun clearInputContext() {
        CommentDraft.clearDraft(commentPageParams)
    }

    /**
     * 隐藏软键盘
     */
    private fun hideKeyboard() {
        ScreenUtils.hideSoftInput(this.context, findViewById<PublishEditText>(ViewIds.publishInputView))
    }

    /**
     * 更新发表按钮的状态
     */
    private fun updateConfirmButton(text: String) {
        // Deleting the last character passes "", which disables the button and sets the d9
        // background. Any non-empty text enables it with d_.
        if (text.isNotEmpty()) {
            findViewById<TextView>(ViewIds.publishConfirmBtn).isEnabled = true
            findViewById<TextView>(ViewIds.publishConfirmBtn).setBackgroundResource(R.drawable.d_)
        } else {
            findViewById<TextView>(ViewIds.publishConfirmBtn).isEnabled = false
            findViewById<TextView>(ViewIds.publishConfirmBtn).setBackgroundResource(R.drawable.d9)

        }
    }


    private class InputLengthWatcher(publishCommentView: PublishCommentView) : TextWatcher {
        /**
         * Holds the view only weakly. Once the view is collected, text changes are ignored.
         */
        private val viewRef: WeakReference<PublishCommentView> = WeakReference(publishCommentView)

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            viewRef.get()?.let { view ->
                val text = s?.toString() ?: ""
                // Text at or over 2000 characters shows a toast and is still kept in inputContext.
                if (text.length >= 2000) {
                    showToast("最多输入2000字")
                }
                // Reads the lateinit field, so this needs setPublishCommentData to have run first.
                view.commentPageParams.inputContext = text
                view.updateConfirmButton(text)
            }
        }
    }
}
