/*
 * Called on confirm with the picked moment and the tapped submit button.
 */
package com.tencent.dreamreader.components.usercenter.view.pickerView.listener

import android.view.View
import java.util.Date

/**
 * 时间选择确定后回调
 */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
