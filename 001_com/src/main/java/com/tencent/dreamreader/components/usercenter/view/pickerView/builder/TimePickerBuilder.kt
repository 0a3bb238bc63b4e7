/*
 * Collects the settings of a date and time picker through chained setters, each returning the same
 * builder, and passes them all to the TimePickerView constructor in build. Nothing is checked
 * here: the values reach the view as they are, and each call to build makes a new view.
 */
package com.tencent.dreamreader.components.usercenter.view.pickerView.builder

import android.content.Context
import com.tencent.dreamreader.components.usercenter.view.pickerView.listener.OnTimeSelectListener
import com.tencent.dreamreader.components.usercenter.view.pickerView.view.TimePickerView
import java.util.Calendar

/**
 * TimePickerView 的构建器
 */
class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    /**
     * One flag per wheel in year, month, day, hour, minute, second order; the default shows only
     * the three date wheels.
     */
    private var type = booleanArrayOf(true, true, true, false, false, false)
    /**
     * Null makes the picker start at the current time.
     */
    private var date: Calendar? = null
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    /**
     * Empty by default, so every wheel is shown without a label.
     */
    private var labels = arrayOf<String>()
    private var cyclic = false
    /**
     * Zero keeps the button's theme colour, because BasePickerView applies only a non-zero colour.
     */
    private var submitColor = 0
    private var cancelColor = 0
    private var outSideCancelable = true

    fun setType(type: BooleanArray): TimePickerBuilder {
        this.type = type
        return this
    }

    fun setDate(date: Calendar?): TimePickerBuilder {
        this.date = date
        return this
    }

    fun setRangeDate(startDate: Calendar?, endDate: Calendar?): TimePickerBuilder {
        this.startDate = startDate
        this.endDate = endDate
        return this
    }

    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String): TimePickerBuilder {
        labels = arrayOf(year, month, day, hours, mins, seconds)
        return this
    }

    fun setCyclic(cyclic: Boolean): TimePickerBuilder {
        this.cyclic = cyclic
        return this
    }

    fun setSubmitColor(color: Int): TimePickerBuilder {
        submitColor = color
        return this
    }

    fun setCancelColor(color: Int): TimePickerBuilder {
        cancelColor = color
        return this
    }

    /**
     * 滚轮文字的水平偏移；NumberPicker 居中显示，偏移不生效
     */
    fun setTextXOffset(year: Int, month: Int, day: Int, hours: Int, mins: Int, seconds: Int): TimePickerBuilder {
        return this
    }

    fun setOutSideCancelable(cancelable: Boolean): TimePickerBuilder {
        outSideCancelable = cancelable
        return this
    }

    fun build(): TimePickerView {
        return TimePickerView(context, listener, type, date, startDate, endDate, labels, cyclic, submitColor, cancelColor, outSideCancelable)
    }
}
