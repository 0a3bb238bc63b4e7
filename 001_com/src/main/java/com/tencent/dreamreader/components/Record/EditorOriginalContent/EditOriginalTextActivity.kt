/*
 * Lets the user edit either a title or a body text passed in the launching intent's extras, then
 * returns the trimmed result to the caller. onCreate reads the "type" and "content" extras, fills
 * the input and switches the screen to title or content mode. A text watcher keeps the save
 * button's state in step with the input and, in title mode, updates a character counter. Saving
 * puts the text in the "text" extra with RESULT_OK, then leaves through quitActivity.
 */
package com.tencent.dreamreader.components.Record.EditorOriginalContent

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.view.titlebar.RightTextTitleBar
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.common.util.SoftInputLayoutFixer
import com.tencent.news.utils.platform.ScreenUtils
import com.tencent.news.utils.view.DimenUtils
import kotlinx.android.synthetic.main.ab.*

class EditOriginalTextActivity : BaseActivity() {

    // 标题编辑和内容编辑 用 type来区分
    private lateinit var type: String

    // Initial text from the "content" extra; it is read once in onCreate and does not follow later
    // typing.
    private lateinit var content:String

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The mode is read before setContentView so it is known when the views are set up.
        type = intent.extras.getString("type")
        if (type != "title" && type != "content") {
            finish()
        }
        content = intent.extras.getString("content")

        setContentView(R.layout.ab)
        SoftInputLayoutFixer.attach(this)
        titleBar.setLeftBtnClickListener {
            quitActivity()
            BossReporter.reportCreation("creationDetailPage", if(type=="title") "titleBackButtonClick" else "textBackButtonClick")
        }

        titleBar.setRightBtnClickListener {
            saveAndFinish()
        }
        titleBar.setRightText("保存")
        contentInputView.setText(content, TextView.BufferType.EDITABLE)
        contentInputView.requestFocus()

        contentInputView.addTextChangedListener(object : TextWatcher {
            // Runs after each edit. The save button follows whether the text is empty, so a single
            // space enables it here, even though the initial isBlank check leaves it disabled.
            override fun afterTextChanged(editable: Editable?) {
                // 判断按钮
                updateSaveButton(!(editable==null||editable.isEmpty()))
                //显示已输入字数
                if(type == "title") {
                    val length = editable?.length ?: 0
                    // With 12 characters typed the counter reads 12/30; the LengthFilter from
                    // showTitleEditMode keeps the count from passing 30.
                    contentLengthTextView.text = String.format("%d/30", length)
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // 初始化保存按钮，有内容就可用，无内容就不可用
        updateSaveButton(!content.isBlank())
        if (content == "")
            titleBar.findViewById<TextView>(R.id.rightText).isClickable = false
        when (type) {
            "title" -> showTitleEditMode()
            "content" -> showContentEditMode()
        }

    }

    private fun showTitleEditMode() {
        titleBar.setTitle("编辑标题")
        if (contentLengthTextView.visibility != View.VISIBLE) {
            contentLengthTextView.visibility = View.VISIBLE
        }
        // Title mode fixes the input container's height to a dimension resource instead of keeping
        // the layout's own height.
        inputContainer.layoutParams.height = DimenUtils.resToPixelSize(R.dimen.p)
        contentInputView.hint = "添加标题"
        // Replaces any filters already on the input with a single 30-character cap.
        contentInputView.filters = arrayOf(InputFilter.LengthFilter(30))
    }

    private fun showContentEditMode() {
        titleBar.setTitle("编辑内容")
        if (contentLengthTextView.visibility != View.GONE)
            contentLengthTextView.visibility = View.GONE
        contentInputView.hint = "输入或粘贴你喜欢的文字"
    }

    // The clickable flag on the rightText view and the text color change together, so the button
    // looks disabled exactly when taps are ignored.
    private fun updateSaveButton(enabled: Boolean) {
        if (enabled) {
            titleBar.findViewById<TextView>(R.id.rightText).isClickable = true
            titleBar.setRightTextColor(Color.parseColor("#3A8CFF"))
        } else {
            titleBar.findViewById<TextView>(R.id.rightText).isClickable = false
            titleBar.setRightTextColor(Color.parseColor("#aaafb8"))
        }
    }

    // 保存编辑结果并返回上一页
    private fun saveAndFinish(){
        BossReporter.reportCreation("creationDetailPage", if(type=="title") "saveTitleButtonClick" else "saveTextButtonClick")
        contentInputView.clearFocus()
        val resultIntent = Intent()
        // Leading and trailing whitespace is dropped, so "  abc " comes back as "abc".
        resultIntent.putExtra("text", contentInputView.text.trim().toString())
        //回传结果，使用setResult方法
        this.setResult(Activity.RESULT_OK, resultIntent)
        quitActivity()
    }

    override fun onDestroy() {
        ScreenUtils.release(this)
        super.onDestroy()
    }
}
