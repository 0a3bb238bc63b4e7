/*
 * Supplies the text OptionsPickerView shows on a wheel for one option.
 */
package com.tencent.dreamreader.components.usercenter.view.pickerView.item

/**
 * 滚轮上显示的一项
 */
interface PickerItem {
    fun getPickerViewText(): String
}
