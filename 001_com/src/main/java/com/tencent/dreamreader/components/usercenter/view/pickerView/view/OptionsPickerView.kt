/*
 * Shows a two-level choice: the first wheel lists the top-level items, and the second lists the
 * sub-items at the same index in the second list. setPicker loads both lists. Moving the first
 * wheel refills the second and resets it to its first entry. On confirm the listener gets both
 * indices, with zero for the unused third level.
 */
package com.tencent.dreamreader.components.usercenter.view.pickerView.view

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.NumberPicker
import com.tencent.dreamreader.components.usercenter.view.pickerView.item.PickerItem
import com.tencent.dreamreader.components.usercenter.view.pickerView.listener.OnOptionsSelectListener

/**
 * 两级联动选择器，第二级随第一级的选中项变化
 */
class OptionsPickerView<T : PickerItem>(context: Context,
                                        private val listener: OnOptionsSelectListener,
                                        title: String,
                                        labels: Array<String>,
                                        contentTextSize: Int,
                                        cyclic: Boolean,
                                        submitColor: Int,
                                        cancelColor: Int,
                                        outSideCancelable: Boolean) : BasePickerView(context, title, submitColor, cancelColor, outSideCancelable) {

    private val wheel1 = NumberPicker(context)
    private val wheel2 = NumberPicker(context)
    private var options1Items: List<T> = emptyList()
    private var options2Items: List<List<T>> = emptyList()

    init {
        // NumberPicker's text size setter exists only from Android 10, so older systems keep the
        // default size. The size is given in sp and converted to pixels.
        if (contentTextSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize.toFloat(), context.resources.displayMetrics)
            wheel1.textSize = px
            wheel2.textSize = px
        }
        wheel1.wrapSelectorWheel = cyclic
        wheel2.wrapSelectorWheel = cyclic
        addWheel(wheel1, if (labels.isNotEmpty()) labels[0] else "")
        addWheel(wheel2, if (labels.size > 1) labels[1] else "")
        wheel1.setOnValueChangedListener { _, _, newVal -> fillWheel2(newVal, 0) }
    }

    fun setPicker(options1Items: List<T>?, options2Items: List<List<T>>?) {
        this.options1Items = options1Items ?: emptyList()
        this.options2Items = options2Items ?: emptyList()
        fillWheel(wheel1, this.options1Items, 0)
        fillWheel2(wheel1.value, 0)
    }

    fun setSelectOptions(option1: Int, option2: Int) {
        if (option1 in options1Items.indices) {
            wheel1.value = option1
        }
        fillWheel2(wheel1.value, option2)
    }

    private fun fillWheel2(option1: Int, option2: Int) {
        // A first index with no matching sub-list leaves the second wheel with one blank entry.
        // For example, index 3 when only two sub-lists were given.
        fillWheel(wheel2, options2Items.getOrNull(option1) ?: emptyList(), option2)
    }

    private fun fillWheel(wheel: NumberPicker, items: List<T>, selected: Int) {
        // The displayed values must be replaced while the range still fits them.
        wheel.displayedValues = null
        wheel.minValue = 0
        // An empty list still gets one blank value, because a wheel cannot hold zero values. Three
        // items give a range of 0 to 2.
        wheel.maxValue = if (items.isEmpty()) 0 else items.size - 1
        wheel.displayedValues = if (items.isEmpty()) arrayOf("") else items.map { it.getPickerViewText() }.toTypedArray()
        // A selection out of range falls back to the first item, so selecting 5 among 3 items
        // shows item 0.
        wheel.value = if (selected in items.indices) selected else 0
    }

    override fun onSubmit(v: View) {
        listener.onOptionsSelect(wheel1.value, wheel2.value, 0, v)
    }
}
