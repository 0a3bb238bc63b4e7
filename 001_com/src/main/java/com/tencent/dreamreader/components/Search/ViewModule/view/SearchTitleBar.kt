/*
 * Title bar for the search page, holding an edit text, a clear button and a close button.
 * Construction wires listeners onto these child views. Each forwards to the single optional
 * SearchTitleBarListener, so callbacks reach the host only after setSearchTitleBarListener. The
 * text watcher only toggles the clear button, and it is removed when the view is detached.
 * Immersive mode is turned off.
 */
package com.tencent.dreamreader.components.Search.ViewModule.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.tencent.dreamreader.AppIds.ViewIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar

/**
 * 搜索页标题栏自定义view
 */
class SearchTitleBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : AbsImmersiveTitleBar(context, attrs, defStyle) {
    private var searchTitleBarListener: SearchTitleBarListener? = null
    /**
     * Property initializers run before the init block, so this is still null when initListeners
     * runs, and a SearchTextWatcher is always attached; onDetachedFromWindow removes this same
     * instance.
     */
    var textWatcher: TextWatcher? = null

    interface SearchTitleBarListener {
        /** 点击取消 */
        fun onCancel()

        /** 点击清空 */
        fun onClear()

        /** 点击键盘上的搜索 */
        fun onSearch(keyWord: String, searctTextView: EditText)
    }

    override fun getLayoutResId(): Int = R.layout.search_box_title_bar_layout

    fun setSearchTitleBarListener(listener: SearchTitleBarListener) {
        this.searchTitleBarListener = listener
    }

    init {
        // initListeners looks up the edit text and both buttons by id, so they must already be in
        // the view hierarchy when this runs.
        initListeners()
    }

    private fun initListeners() {
        // 用户输入完毕时的监听处理
        (findViewById(ViewIds.search_edit_text) as EditText).setOnEditorActionListener(EditorActionListener(this))
        // 文字监听
        if (textWatcher == null) textWatcher = SearchTextWatcher()
        (findViewById(ViewIds.search_edit_text) as EditText).addTextChangedListener(textWatcher)
        // 【清除】
        (findViewById(ViewIds.search_clear_text_btn) as ImageView).setOnClickListener(ClearClickListener(this))
        // 【取消】
        (findViewById(ViewIds.search_close_btn) as ImageView).setOnClickListener(CloseClickListener(this))
    }


    /** 用户输入完毕时的监听事件(软键盘点击搜索) */
    internal inner class EditorActionListener(private val searchTitleBar: SearchTitleBar) : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Only the IME search action triggers onSearch. The keyword is trimmed, so
            // whitespace-only input arrives as an empty string. Returning false leaves the event
            // unconsumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && searchTitleBarListener != null) {
                searchTitleBarListener!!.onSearch((searchTitleBar.findViewById(ViewIds.search_edit_text) as EditText).text.toString().trim(), searchTitleBar.findViewById(ViewIds.search_edit_text) as EditText)
            }
            return false
        }
    }

    /** 文字监听(搜索框文字变化)(下面有设置点击事件时,需要显示出来) */
    internal inner class SearchTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The clear button is shown for any non-empty text, including whitespace only, and set
            // to GONE otherwise.
            if (s != null && s.isNotEmpty()) {
                (findViewById(ViewIds.search_clear_text_btn) as ImageView).visibility = View.VISIBLE
            } else {
                (findViewById(ViewIds.search_clear_text_btn) as ImageView).visibility = View.GONE
            }
        }
    }

    /** 清除按钮点击事件 */
    internal inner class ClearClickListener(private val searchTitleBar: SearchTitleBar) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The host's onClear runs before the text is set to null; clearing the text fires
            // onTextChanged with empty text, which hides the clear button.
            if (searchTitleBarListener != null) {
                searchTitleBarListener!!.onClear()
            }
            (searchTitleBar.findViewById(ViewIds.search_edit_text) as EditText).text = null
        }
    }

    /** 关闭按钮点击事件 */
    internal inner class CloseClickListener(private val searchTitleBar: SearchTitleBar) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Close only notifies the listener; nothing else happens here if no listener is set.
            if (searchTitleBarListener != null) {
                searchTitleBarListener!!.onCancel()
            }
        }
    }

    /** 获取searchEditText */
    fun getEditText(): EditText {
        return findViewById(ViewIds.search_edit_text) as EditText
    }

    /**
     * Listeners are wired only once, in init, so if this view is attached again after detaching,
     * the watcher is not re-added.
     */
    override fun onDetachedFromWindow() {
        // 需设置为空,否则当TextWatcher有对象引用时,无法被清理
        (findViewById(ViewIds.search_edit_text) as EditText).removeTextChangedListener(textWatcher)
        super.onDetachedFromWindow()
    }

    /**
     * 设置是否是沉浸式
     */
    override fun isImmersiveEnabled(): Boolean = false
}
