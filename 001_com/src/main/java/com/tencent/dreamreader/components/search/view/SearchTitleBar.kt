/*
 * Wraps a search text field in a title bar and passes edits, searches and back presses to a
 * SearchListener. Each change in the field toggles the clear button and, unless setInputText made
 * the change, reports the new text. The keyboard action key starts a search. ignoreTextChange
 * links these two paths: setInputText sets it and the next change clears it. The cancel button
 * closes the activity, while the back button empties the field and then calls onBack.
 */
package com.tencent.dreamreader.components.search.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.news.utils.view.ViewHelper

class SearchTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AbsImmersiveTitleBar(context, attrs, defStyle), TextWatcher, TextView.OnEditorActionListener {

    // Set while the text is filled in from code, so the listener isn't told about that change
    private var ignoreTextChange = false
    /**
     * Receives the callbacks; every call to it is skipped while it is null.
     */
    var listener: SearchListener? = null

    interface SearchListener {
        fun onTextChanged(text: String)
        fun onSearch(text: String)
        fun onBack()
    }

    init {
        bindListeners()
    }

    override fun getLayoutResId(): Int {
        return R.layout.e6
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * The clear button shows whenever the field holds any text.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        findViewById<ImageView>(ResourceIds.ViewIds.closeBtnSearch).setVisibility(
                if (!s.isNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                })
        if (!ignoreTextChange) {
            listener?.onTextChanged(s?.toString() ?: "")
        }
        // The flag is cleared after every change, so one setInputText suppresses only the next
        // notification.
        ignoreTextChange = false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * With an empty field this only refocuses the input and returns false, leaving the action
     * unhandled; otherwise the text goes to onSearch and the action counts as handled.
     */
    override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        if (getInputText().length == 0) {
            findViewById<EditText>(ResourceIds.ViewIds.inputSearch).requestFocus()
            return false
        }
        listener?.onSearch(getInputText())
        BossReporter.reportSearch("searchPage", "searchButtonClick")
        return true
    }

    private fun bindListeners() {
        findViewById<TextView>(ResourceIds.ViewIds.rightCancelSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Quits only when the context is a BaseActivity; the report is sent either way.
                val activity = context as? BaseActivity
                activity?.quitActivity()
                BossReporter.reportSearch("searchPage", "searchCancel")
            }
        })
        findViewById<EditText>(ResourceIds.ViewIds.inputSearch).addTextChangedListener(this)
        findViewById<EditText>(ResourceIds.ViewIds.inputSearch).setOnEditorActionListener(this)
        findViewById<EditText>(ResourceIds.ViewIds.inputSearch).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                findViewById<EditText>(ResourceIds.ViewIds.inputSearch).requestFocus()
                findViewById<EditText>(ResourceIds.ViewIds.inputSearch).isCursorVisible = true
                // Returning false lets the EditText still handle the touch after focus and the
                // cursor are turned on.
                return false
            }
        })
        findViewById<ImageView>(ResourceIds.ViewIds.closeBtnSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Emptying the field fires onTextChanged, which hides this button and tells the
                // listener the text is now empty.
                findViewById<EditText>(ResourceIds.ViewIds.inputSearch).setText("")
                BossReporter.reportSearch("searchPage", "searchTextDelete")
            }
        })
        findViewById<ImageView>(ResourceIds.ViewIds.LeftBtnSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The text is cleared before onBack, so the listener first gets onTextChanged with
                // an empty string.
                findViewById<EditText>(ResourceIds.ViewIds.inputSearch).setText("")
                listener?.onBack()
                BossReporter.reportSearch("searchPage", "searchBack")
            }
        })
    }

    /**
     * Sets the flag first so the change made here is not passed on to the listener; it also clears
     * focus, hides the cursor and puts the caret after the last character.
     */
    fun setInputText(text: String) {
        ignoreTextChange = true
        findViewById<EditText>(ResourceIds.ViewIds.inputSearch).clearFocus()
        findViewById<EditText>(ResourceIds.ViewIds.inputSearch).isCursorVisible = false
        ViewHelper.setTextSafe(findViewById<EditText>(ResourceIds.ViewIds.inputSearch), text)
        findViewById<EditText>(ResourceIds.ViewIds.inputSearch).setSelection(text.length)
    }

    /**
     * After this, neither the listener nor the clear button follows text changes.
     */
    fun removeTextWatcher() {
        val editSearch = findViewById<EditText>(ResourceIds.ViewIds.inputSearch)
        editSearch.removeTextChangedListener(this)
    }

    private fun getInputText(): String {
        return findViewById<EditText>(ResourceIds.ViewIds.inputSearch).text.toString()
    }

}
