/*
 * Collects the picker's settings through chained setters that each return the builder. build then
 * passes them in one go to a new OptionsPickerView, together with the context and select listener
 * given at construction. Each build makes a fresh view from the values set so far, so one builder
 * can make several pickers. The item type is chosen at build time.
 */
package com.tencent.dreamreader.components.usercenter.view.pickerView.builder

import android.content.Context
import com.tencent.dreamreader.components.usercenter.view.pickerView.item.PickerItem
import com.tencent.dreamreader.components.usercenter.view.pickerView.listener.OnOptionsSelectListener
import com.tencent.dreamreader.components.usercenter.view.pickerView.view.OptionsPickerView

/**
 * OptionsPickerView 的构建器
 */
class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {
    /**
     * Defaults until set: an empty title, text size and both colors 0, no cycling, no labels, and
     * closing on an outside tap.
     */
    private var title = ""
    private var contentTextSize = 0
    private var submitColor = 0
    private var cancelColor = 0
    private var cyclic = false
    private var labels = arrayOf<String>()
    private var outSideCancelable = true

    fun setTitleText(title: String): OptionsPickerBuilder {
        this.title = title
        return this
    }

    /**
     * 滚轮文字大小，单位 sp
     */
    fun setContentTextSize(size: Int): OptionsPickerBuilder {
        contentTextSize = size
        return this
    }

    /**
     * 滚轮的水平偏移；NumberPicker 居中显示，偏移不生效
     */
    fun setOffset(x: Int, y: Int): OptionsPickerBuilder {
        return this
    }

    fun setSubmitColor(color: Int): OptionsPickerBuilder {
        submitColor = color
        return this
    }

    fun setCancelColor(color: Int): OptionsPickerBuilder {
        cancelColor = color
        return this
    }

    /**
     * 单位标签始终显示在滚轮中间一行的右侧
     */
    fun setCenterLabel(centerLabel: Boolean): OptionsPickerBuilder {
        return this
    }

    fun setCyclic(cyclic: Boolean): OptionsPickerBuilder {
        this.cyclic = cyclic
        return this
    }

    fun setLabels(label1: String, label2: String, label3: String): OptionsPickerBuilder {
        // Always three entries, in the order given.
        labels = arrayOf(label1, label2, label3)
        return this
    }

    fun setOutSideCancelable(cancelable: Boolean): OptionsPickerBuilder {
        outSideCancelable = cancelable
        return this
    }

    fun <T : PickerItem> build(): OptionsPickerView<T> {
        return OptionsPickerView(context, listener, title, labels, contentTextSize, cyclic, submitColor, cancelColor, outSideCancelable)
    }
}
