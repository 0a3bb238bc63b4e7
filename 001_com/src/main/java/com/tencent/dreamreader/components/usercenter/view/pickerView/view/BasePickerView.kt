/*
 * Builds a dialog with a top bar of cancel, title and confirm buttons above a horizontal row that
 * subclasses fill with NumberPicker wheels through addWheel. Subclasses supply onSubmit, which the
 * confirm button runs before the dialog is dismissed; cancel only dismisses. The whole layout is
 * built in the constructor, so callers need only show and dismiss.
 */
package com.tencent.dreamreader.components.usercenter.view.pickerView.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

/**
 * 以对话框显示的滚轮选择器：顶部取消、标题、确定，下面是一排滚轮
 */
abstract class BasePickerView(protected val context: Context, title: String, submitColor: Int, cancelColor: Int, outSideCancelable: Boolean) {

    /**
     * 对话框的内容容器
     */
    val dialogContainer: LinearLayout = LinearLayout(context)

    val dialog: Dialog? = Dialog(context)

    protected val wheelContainer = LinearLayout(context)

    init {
        dialogContainer.orientation = LinearLayout.VERTICAL
        dialogContainer.setBackgroundColor(Color.WHITE)
        val topBar = LinearLayout(context)
        topBar.orientation = LinearLayout.HORIZONTAL
        val cancel = Button(context)
        cancel.text = "取消"
        // A colour of zero counts as unset, and the button keeps its theme colour.
        if (cancelColor != 0) cancel.setTextColor(cancelColor)
        cancel.setOnClickListener { dismiss() }
        val titleView = TextView(context)
        titleView.text = title
        titleView.gravity = Gravity.CENTER
        val submit = Button(context)
        submit.text = "确定"
        if (submitColor != 0) submit.setTextColor(submitColor)
        // onSubmit reads the wheels before dismiss, so the listener gets the values the user
        // confirmed.
        submit.setOnClickListener { v ->
            onSubmit(v)
            dismiss()
        }
        topBar.addView(cancel)
        // A weight of 1 with zero width lets the title take all the space the two buttons leave.
        topBar.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        topBar.addView(submit)
        wheelContainer.orientation = LinearLayout.HORIZONTAL
        wheelContainer.gravity = Gravity.CENTER
        dialogContainer.addView(topBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialogContainer.addView(wheelContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog?.setContentView(dialogContainer)
        dialog?.setCanceledOnTouchOutside(outSideCancelable)
    }

    protected fun addWheel(wheel: NumberPicker, label: String) {
        // Blocking descendant focus keeps the picker's text field from being edited by keyboard,
        // so values change only by scrolling.
        wheel.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        wheelContainer.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // An empty label adds no text view, so the wheel stands alone.
        if (label.isNotEmpty()) {
            val labelView = TextView(context)
            labelView.text = label
            wheelContainer.addView(labelView)
        }
    }

    protected abstract fun onSubmit(v: View)

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
