/*
 * Activity properties for the title bar, text input, length label and input container views; each
 * read calls findViewById afresh, so nothing is cached.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.ab

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.titlebar.RightTextTitleBar

/**
 * Reading this before setContentView, or where the layout lacks the id, fails rather than giving
 * null, since the declared type is non-null.
 */
val Activity.titleBar: RightTextTitleBar get() = findViewById<RightTextTitleBar>(R.id.titleBar)
val Activity.contentInputView: EditText get() = findViewById<EditText>(R.id.contentInputView)
val Activity.contentLengthTextView: TextView get() = findViewById<TextView>(R.id.contentLengthTextView)
val Activity.inputContainer: View get() = findViewById<View>(R.id.inputContainer)
