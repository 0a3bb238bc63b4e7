/*
 * Shows one NumberPicker per enabled calendar field and turns the wheels' values into a Date on
 * confirm. The wheels are built once from the type flags. The year range comes from the start and
 * end dates, or defaults to 1900 to 2100 without them. setDate moves the wheels to a calendar.
 * onSubmit builds a calendar from a fixed base moment, sets each shown field, clamps the result to
 * the range and passes it to the listener.
 */
package com.tencent.dreamreader.components.usercenter.view.pickerView.view

import android.content.Context
import android.view.View
import android.widget.NumberPicker
import com.tencent.dreamreader.components.usercenter.view.pickerView.listener.OnTimeSelectListener
import java.util.Calendar

/**
 * 日期时间选择器；type 依次表示年、月、日、时、分、秒是否显示
 */
class TimePickerView(context: Context,
                     private val listener: OnTimeSelectListener,
                     type: BooleanArray,
                     date: Calendar?,
                     private val startDate: Calendar?,
                     private val endDate: Calendar?,
                     labels: Array<String>,
                     cyclic: Boolean,
                     submitColor: Int,
                     cancelColor: Int,
                     outSideCancelable: Boolean) : BasePickerView(context, "", submitColor, cancelColor, outSideCancelable) {

    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    /**
     * Null where a field's wheel is hidden; both loops skip these.
     */
    private val wheels = arrayOfNulls<NumberPicker>(fields.size)

    init {
        val minYear = startDate?.get(Calendar.YEAR) ?: 1900
        val maxYear = endDate?.get(Calendar.YEAR) ?: 2100
        val ranges = arrayOf(intArrayOf(minYear, maxYear), intArrayOf(1, 12), intArrayOf(1, 31), intArrayOf(0, 23), intArrayOf(0, 59), intArrayOf(0, 59))
        for (i in fields.indices) {
            if (i < type.size && type[i]) {
                val wheel = NumberPicker(context)
                wheel.minValue = ranges[i][0]
                wheel.maxValue = ranges[i][1]
                wheel.wrapSelectorWheel = cyclic
                wheels[i] = wheel
                addWheel(wheel, if (i < labels.size) labels[i] else "")
            }
        }
        setDate(date ?: Calendar.getInstance())
    }

    fun setDate(date: Calendar?) {
        val calendar = date ?: return
        for (i in fields.indices) {
            val wheel = wheels[i] ?: continue
            // Calendar months are zero-based; the wheel shows 1 to 12.
            val value = calendar.get(fields[i]) + if (fields[i] == Calendar.MONTH) 1 else 0
            // A value outside the wheel's range is pulled to its nearest end; for example, a year
            // after the end date's year shows as that end year.
            wheel.value = value.coerceIn(wheel.minValue, wheel.maxValue)
        }
    }

    override fun onSubmit(v: View) {
        val calendar = Calendar.getInstance()
        // Hidden fields keep the base values set next, since the loop overwrites only the fields
        // that have wheels.
        calendar.clear()
        calendar.set(1970, 0, 1, 0, 0, 0)
        for (i in fields.indices) {
            val wheel = wheels[i] ?: continue
            val value = wheel.value - if (fields[i] == Calendar.MONTH) 1 else 0
            // Fields are set in year, month, day order, so the chosen month caps the day: day 31
            // in February of a non-leap year becomes 28.
            calendar.set(fields[i], if (fields[i] == Calendar.DAY_OF_MONTH) value.coerceAtMost(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) else value)
        }
        // Only the whole moment is kept inside the range, so a time before the start becomes
        // exactly the start.
        if (startDate != null && calendar.before(startDate)) calendar.timeInMillis = startDate.timeInMillis
        if (endDate != null && calendar.after(endDate)) calendar.timeInMillis = endDate.timeInMillis
        listener.onTimeSelect(calendar.time, v)
    }
}
