/*
 * Called on confirm with each wheel's selected index and the tapped submit button.
 */
package com.tencent.dreamreader.components.usercenter.view.pickerView.listener

import android.view.View

/**
 * 选项选择确定后回调，参数是各级选中的下标
 */
fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
